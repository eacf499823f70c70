package com.ixvarex.myupchardoctor.ui.consult;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import g.m.a.b;

import k.a.a;

/**
 * Creates ChatWindowViewModel from two providers; the constructor is package-private, so instances
 * come from ChatWindowViewModelFactoryProvider.create.
 */
public final class ChatWindowViewModelFactory implements b<ChatWindowViewModel> {

  private final a<NetworkRepository> networkRepositoryProvider;

  private final a<ContextGuard> contextGuardProvider;

  ChatWindowViewModelFactory(
      a<NetworkRepository> networkRepositoryProvider,
      a<ContextGuard> contextGuardProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.contextGuardProvider = contextGuardProvider;
  }

  /**
   * The handle is not used; both providers are asked via get() on every call.
   */
  @Override
  public ChatWindowViewModel a(h0 handle) {
    return new ChatWindowViewModel(
        networkRepositoryProvider.get(),
        contextGuardProvider.get());
  }
}
