/*
 * Creates AddPackageViewModel instances for Hilt's assisted ViewModel factories, each from a
 * NetworkRepository fetched from the provider at that moment; the SavedStateHandle is not used.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class AddPackageViewModelFactory implements ViewModelAssistedFactory<AddPackageViewModel> {
  /**
   * repositoryProvider.get() is called on each create(...) call, not at construction.
   */
  private final Provider<NetworkRepository> repositoryProvider;

  /**
   * Package-private, so only code in this package, such as AddPackageViewModelFactoryProvider, can
   * construct it.
   */
  AddPackageViewModelFactory(Provider<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public AddPackageViewModel create(SavedStateHandle handle) {
    return new AddPackageViewModel(repositoryProvider.get());
  }
}
