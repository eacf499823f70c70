/*
 * Builds a ChatWindowViewModel for assisted ViewModel creation. Each create call pulls a
 * NetworkRepository and a ContextGuard from their providers. The SavedStateHandle argument is
 * accepted but not passed on.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;

import javax.inject.Provider;

public final class ChatWindowViewModelFactory implements ViewModelAssistedFactory<ChatWindowViewModel> {

  private final Provider<NetworkRepository> networkRepositoryProvider;

  private final Provider<ContextGuard> contextGuardProvider;

  /**
   * Package-private, so construction goes through code in this package, such as
   * ChatWindowViewModelFactoryProvider.create.
   */
  ChatWindowViewModelFactory(
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<ContextGuard> contextGuardProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.contextGuardProvider = contextGuardProvider;
  }

  @Override
  public ChatWindowViewModel create(SavedStateHandle handle) {
    return new ChatWindowViewModel(
        networkRepositoryProvider.get(),
        contextGuardProvider.get());
  }
}
