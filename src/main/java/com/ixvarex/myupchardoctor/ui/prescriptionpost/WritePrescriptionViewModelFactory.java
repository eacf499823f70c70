package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import g.m.a.b;

import k.a.a;

public final class WritePrescriptionViewModelFactory implements b<WritePrescriptionViewModel> {
  /**
   * repositoryProvider.get() is called on each a(...) call, not at construction.
   */
  private final a<NetworkRepository> repositoryProvider;

  /**
   * Package-private; code outside this package builds one through newInstance.
   */
  WritePrescriptionViewModelFactory(a<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public WritePrescriptionViewModel a(h0 handle) {
    return new WritePrescriptionViewModel(repositoryProvider.get());
  }
}
