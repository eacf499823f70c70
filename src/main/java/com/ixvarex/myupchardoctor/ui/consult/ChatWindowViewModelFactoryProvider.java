package com.ixvarex.myupchardoctor.ui.consult;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import k.a.a;

/**
 * Holds no state; create passes both providers through in the same order.
 */
public final class ChatWindowViewModelFactoryProvider implements a {

  public static ChatWindowViewModelFactory create(
      a<NetworkRepository> networkRepositoryProvider,
      a<ContextGuard> contextGuardProvider) {
    return new ChatWindowViewModelFactory(
        networkRepositoryProvider, contextGuardProvider);
  }
}
