package com.ixvarex.myupchardoctor.ui.lab_test;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

/**
 * Builds a LabViewModel. The SavedStateHandle argument is ignored, so no saved state reaches the view model.
 */
public final class LabViewModelFactory implements ViewModelAssistedFactory<LabViewModel> {
  private final Provider<ApiFactory> apiService;

  LabViewModelFactory(Provider<ApiFactory> apiService) {
    this.apiService = apiService; }

  @Override
  public LabViewModel create(SavedStateHandle handle) {
    // get() is called per creation, not at construction, so each new LabViewModel receives the
    // ApiFactory obtained at that moment.
    return new LabViewModel(
        this.apiService.get()
    );
  }
}
