package com.ixvarex.myupchardoctor.ui.lab_test;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import k.a.a;

/**
 * Every get() returns a fresh LabViewModelFactory, but all of them share the same
 * apiServiceProvider.
 */
public final class LabViewModelFactoryCreator implements a {
  private final a<ApiFactory> apiServiceProvider;

  public LabViewModelFactoryCreator(a<ApiFactory> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LabViewModelFactory get() {
    return newInstance(apiServiceProvider);
  }

  /**
   * Static entry point so a factory can be built without holding a creator instance.
   */
  public static LabViewModelFactory newInstance(a<ApiFactory> apiServiceProvider) {
    return new LabViewModelFactory(apiServiceProvider);
  }
}
