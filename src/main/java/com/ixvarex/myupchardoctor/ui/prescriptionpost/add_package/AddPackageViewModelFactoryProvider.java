package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import k.a.a;

public final class AddPackageViewModelFactoryProvider implements a<AddPackageViewModelFactory> {
  /**
   * Returns a new factory on every call; the provider is stored, not resolved.
   */
  public static AddPackageViewModelFactory newInstance(a<NetworkRepository> networkRepositoryProvider) {
    return new AddPackageViewModelFactory(networkRepositoryProvider);
  }
}
