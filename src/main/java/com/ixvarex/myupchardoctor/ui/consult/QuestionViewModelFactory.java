package com.ixvarex.myupchardoctor.ui.consult;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import g.m.a.b;

import k.a.a;

/**
 * Creates QuestionViewModel from two providers; the constructor is package-private, so instances
 * come from QuestionViewModelFactoryProvider.create.
 */
public final class QuestionViewModelFactory implements b<QuestionViewModel> {

  private final a<NetworkRepository> networkRepositoryProvider;

  private final a<ContextGuard> contextGuardProvider;

  QuestionViewModelFactory(
      a<NetworkRepository> networkRepositoryProvider,
      a<ContextGuard> contextGuardProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.contextGuardProvider = contextGuardProvider;
  }

  /**
   * The handle is not used; both providers are asked via get() on every call.
   */
  @Override
  public QuestionViewModel a(h0 handle) {
    return new QuestionViewModel(
        networkRepositoryProvider.get(),
        contextGuardProvider.get());
  }
}
