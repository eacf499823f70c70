package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import k.a.a;

public final class AddMedicineViewModelFactoryProvider implements a<AddMedicineViewModelFactory> {
  /**
   * Returns a new factory on every call; the provider is stored, not resolved.
   */
  public static AddMedicineViewModelFactory newInstance(a<NetworkRepository> networkRepositoryProvider) {
    return new AddMedicineViewModelFactory(networkRepositoryProvider);
  }
}
