package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

import g.m.a.b;

import k.a.a;

public final class AddPackageViewModelFactory implements b<AddPackageViewModel> {
  /**
   * repositoryProvider.get() is called on each a(...) call, not at construction.
   */
  private final a<NetworkRepository> repositoryProvider;

  AddPackageViewModelFactory(a<NetworkRepository> networkRepository) {
    this.repositoryProvider = networkRepository;
  }

  @Override
  public AddPackageViewModel a(h0 handle) {
    return new AddPackageViewModel(repositoryProvider.get());
  }
}
