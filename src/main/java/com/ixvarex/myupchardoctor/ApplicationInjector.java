/*
 * BaseApplication.onCreate calls inject to fill MvvmApp's injected members.
 */
package com.ixvarex.myupchardoctor;

public interface ApplicationInjector {
  void inject(MvvmApp mvvmApp);
}
