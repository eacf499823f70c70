package com.ixvarex.myupchardoctor.ui.base;

/** Injects the fields of a {@link BaseActivity}. */
public interface ActivityInjector {
  /**
   * Called from InjectableActivity.inject, before super.onCreate runs.
   */
  void inject(BaseActivity baseActivity);
}
