package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import k.a.a;

public final class WritePrescriptionViewModelFactoryProvider implements a<WritePrescriptionViewModelFactory> {
  /**
   * Returns a new factory on every call; the provider is stored, not resolved.
   */
  public static WritePrescriptionViewModelFactory newInstance(a<NetworkRepository> networkRepositoryProvider) {
    return new WritePrescriptionViewModelFactory(networkRepositoryProvider);
  }
}
