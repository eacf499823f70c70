/*
 * Provider that returns a new AddMedicineViewModelFactory on every get(), each sharing the
 * NetworkRepository provider given here, so repositories are fetched only when a view model is
 * created.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import javax.inject.Provider;

public final class AddMedicineViewModelFactoryProvider implements Provider<AddMedicineViewModelFactory> {
  private final Provider<NetworkRepository> networkRepositoryProvider;

  public AddMedicineViewModelFactoryProvider(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public AddMedicineViewModelFactory get() {
    return newInstance(networkRepositoryProvider);
  }

  /**
   * Static so a factory can be built without an instance of this provider; get() delegates here.
   */
  public static AddMedicineViewModelFactory newInstance(Provider<NetworkRepository> networkRepositoryProvider) {
    return new AddMedicineViewModelFactory(networkRepositoryProvider);
  }
}
