package com.ixvarex.myupchardoctor.ui.lab_test;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import g.m.a.b;

import k.a.a;

/**
 * Builds a LabViewModel. The h0 argument is ignored, so no saved state reaches the view model.
 */
public final class LabViewModelFactory implements b<LabViewModel> {
  private final a<ApiFactory> apiService;

  LabViewModelFactory(a<ApiFactory> apiService) {
    this.apiService = apiService; }

  @Override
  public LabViewModel a(h0 handle) {
    // get() is called per creation, not at construction, so each new LabViewModel receives the
    // ApiFactory obtained at that moment.
    return new LabViewModel(
        this.apiService.get()
    );
  }
}
