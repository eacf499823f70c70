/*
 * Builds WritePrescriptionViewModel instances for Hilt's assisted ViewModel factories, giving each
 * a NetworkRepository taken from the held provider at creation time; create ignores the
 * SavedStateHandle.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class WritePrescriptionViewModelFactory implements ViewModelAssistedFactory<WritePrescriptionViewModel> {
  /**
   * repositoryProvider.get() is called on each create(...) call, not at construction.
   */
  private final Provider<NetworkRepository> repositoryProvider;

  /**
   * Package-private, so only code in this package, such as
   * WritePrescriptionViewModelFactoryProvider, can construct it.
   */
  WritePrescriptionViewModelFactory(Provider<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public WritePrescriptionViewModel create(SavedStateHandle handle) {
    return new WritePrescriptionViewModel(repositoryProvider.get());
  }
}
