/*
 * Provider whose get() returns a new AddPackageViewModelFactory every time, each reusing the
 * NetworkRepository provider passed to this constructor.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import javax.inject.Provider;

public final class AddPackageViewModelFactoryProvider implements Provider<AddPackageViewModelFactory> {
  private final Provider<NetworkRepository> networkRepositoryProvider;

  public AddPackageViewModelFactoryProvider(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public AddPackageViewModelFactory get() {
    return newInstance(networkRepositoryProvider);
  }

  /**
   * Static so a factory can be built without an instance of this provider; get() delegates here.
   */
  public static AddPackageViewModelFactory newInstance(Provider<NetworkRepository> networkRepositoryProvider) {
    return new AddPackageViewModelFactory(networkRepositoryProvider);
  }
}
