/*
 * A Provider that builds a new LabViewModelFactory on each get() and hands it the ApiFactory
 * provider given here. newInstance does the same without a creator instance. The factory resolves
 * an ApiFactory only when it creates a view model.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import com.ixvarex.myupchardoctor.api.ApiFactory;

import javax.inject.Provider;

public final class LabViewModelFactoryCreator implements Provider {
  private final Provider<ApiFactory> apiServiceProvider;

  public LabViewModelFactoryCreator(Provider<ApiFactory> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LabViewModelFactory get() {
    return newInstance(apiServiceProvider);
  }

  public static LabViewModelFactory newInstance(Provider<ApiFactory> apiServiceProvider) {
    return new LabViewModelFactory(apiServiceProvider);
  }
}
