/*
 * Application base that owns the app-wide Hilt component: an ApplicationComponentManager builds it
 * when it is first requested, using AppComponentImpl and a context module that wraps this
 * application. onCreate gets the component and injects the MvvmApp members before calling
 * super.onCreate, so injected fields are ready by the time a subclass's own onCreate code runs
 * after its super call.
 */
package com.ixvarex.myupchardoctor;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application
        implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager component =
        new ApplicationComponentManager(
            new ComponentSupplier() {
            @Override
            public Object get() {
              // The supplier runs when the component is first needed; the module gives the
              // dependency graph this Application as its context.
              AppComponentImpl.AppComponentBuilder appComponentBuilder = com.ixvarex.myupchardoctor.AppComponentImpl.builder();
              appComponentBuilder.applicationContextModule(new ApplicationContextModule(BaseApplication.this));
              return appComponentBuilder.build();
                }
      });

  public final ApplicationComponentManager getComponent() {
    return component;
  }

  @Override
  public final Object generatedComponent() {
    return getComponent().generatedComponent();
  }

  @Override
  public void onCreate() {
    ApplicationInjector injector = ((ApplicationInjector) generatedComponent());
    UnsafeCasts.unsafeCast(this);
    // Casting to MvvmApp means the running application must be an MvvmApp; any other subclass
    // throws ClassCastException here.
    injector.inject((MvvmApp) this);
    super.onCreate();
      }

}
