/*
 * Provider that returns a new WritePrescriptionViewModelFactory on every get(), each wrapping the
 * same NetworkRepository provider it was built with, so no repository is requested until a factory
 * creates a view model.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import javax.inject.Provider;

public final class WritePrescriptionViewModelFactoryProvider implements Provider<WritePrescriptionViewModelFactory> {
  private final Provider<NetworkRepository> networkRepositoryProvider;

  public WritePrescriptionViewModelFactoryProvider(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public WritePrescriptionViewModelFactory get() {
    return newInstance(networkRepositoryProvider);
  }

  /**
   * Static so a factory can be built from a repository provider without an instance of this class;
   * get() delegates here.
   */
  public static WritePrescriptionViewModelFactory newInstance(Provider<NetworkRepository> networkRepositoryProvider) {
    return new WritePrescriptionViewModelFactory(networkRepositoryProvider);
  }
}
