package com.ixvarex.myupchardoctor.ui.consult;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import k.a.a;

/**
 * Holds no state; create passes both providers through in the same order.
 */
public final class QuestionViewModelFactoryProvider implements a {

  public static QuestionViewModelFactory create(
      a<NetworkRepository> networkRepositoryProvider,
      a<ContextGuard> contextGuardProvider) {
    return new QuestionViewModelFactory(
        networkRepositoryProvider, contextGuardProvider);
  }
}
