/*
 * Builds a QuestionViewModel for assisted ViewModel creation. Each create call resolves a
 * NetworkRepository and a ContextGuard from their providers. The SavedStateHandle argument is
 * ignored.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class QuestionViewModelFactory implements ViewModelAssistedFactory<QuestionViewModel> {

  private final Provider<NetworkRepository> networkRepositoryProvider;

  private final Provider<ContextGuard> contextGuardProvider;

  /**
   * Package-private, so instances are made through QuestionViewModelFactoryProvider.create or
   * other code in this package.
   */
  QuestionViewModelFactory(
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<ContextGuard> contextGuardProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.contextGuardProvider = contextGuardProvider;
  }

  @Override
  public QuestionViewModel create(SavedStateHandle handle) {
    return new QuestionViewModel(
        networkRepositoryProvider.get(),
        contextGuardProvider.get());
  }
}
