/*
 * Builds AddMedicineViewModel instances for Hilt's assisted ViewModel factories, taking a
 * NetworkRepository from the held provider each time one is created; the SavedStateHandle argument
 * is ignored.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class AddMedicineViewModelFactory implements ViewModelAssistedFactory<AddMedicineViewModel> {
  /**
   * repositoryProvider.get() is called on each create(...) call, not at construction.
   */
  private final Provider<NetworkRepository> repositoryProvider;

  /**
   * Package-private, so only code in this package, such as AddMedicineViewModelFactoryProvider,
   * can construct it.
   */
  AddMedicineViewModelFactory(Provider<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public AddMedicineViewModel create(SavedStateHandle handle) {
    return new AddMedicineViewModel(repositoryProvider.get());
  }
}
