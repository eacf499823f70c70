/*
 * Supplies ChatWindowViewModelFactory instances to the injection graph. It hands each new factory
 * the two providers rather than resolved values, so the dependencies are only resolved when that
 * factory's create runs.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import javax.inject.Provider;

/**
 * get() and create pass both providers through in the same order.
 */
public final class ChatWindowViewModelFactoryProvider implements Provider {
  private final Provider<NetworkRepository> networkRepositoryProvider;

  private final Provider<ContextGuard> contextGuardProvider;

  public ChatWindowViewModelFactoryProvider(
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<ContextGuard> contextGuardProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.contextGuardProvider = contextGuardProvider;
  }

  @Override
  public ChatWindowViewModelFactory get() {
    return create(networkRepositoryProvider, contextGuardProvider);
  }

  /**
   * Static, so callers can build a factory from any pair of providers without an instance of this
   * class.
   */
  public static ChatWindowViewModelFactory create(
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<ContextGuard> contextGuardProvider) {
    return new ChatWindowViewModelFactory(
        networkRepositoryProvider, contextGuardProvider);
  }
}
