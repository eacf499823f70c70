package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import g.m.a.b;

import k.a.a;

public final class AddMedicineViewModelFactory implements b<AddMedicineViewModel> {
  /**
   * repositoryProvider.get() is called on each a(...) call, not at construction.
   */
  private final a<NetworkRepository> repositoryProvider;

  AddMedicineViewModelFactory(a<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public AddMedicineViewModel a(h0 handle) {
    return new AddMedicineViewModel(repositoryProvider.get());
  }
}
