package com.ixvarex.myupchardoctor.ui.splash;

/**
 * SplashBaseActivity gets an instance of this and calls inject() once per activity.
 */
public interface SplashActivityInjector {
  void inject(Splash splash);
}
