package com.ixvarex.myupchardoctor.ui.base;

/** Injects the fields of a {@link BaseFragment}. */
public interface FragmentInjector {
  /**
   * Called from InjectableFragment.inject, only on the fragment's first attach.
   */
  void inject(BaseFragment baseFragment);
}
