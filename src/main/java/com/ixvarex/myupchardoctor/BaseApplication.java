package com.ixvarex.myupchardoctor;

import android.app.Application;

public abstract class BaseApplication extends Application
        implements i.a.c.c {
  /**
   * The builder code runs inside get() and hands this application to the application module.
   */
  private final i.a.b.b.c.c component =
        new i.a.b.b.c.c(
            new i.a.b.b.c.d() {
            @Override
            public Object get() {
              AppComponentImpl.AppComponentBuilder appComponentBuilder = com.ixvarex.myupchardoctor.AppComponentImpl.builder();
              appComponentBuilder.applicationModule(new i.a.b.b.d.a(BaseApplication.this));
              return appComponentBuilder.build();
                }
      });

  public final i.a.b.b.c.c getComponent() {
    return component;
  }

  @Override
  public final Object l() {
    return getComponent().l();
  }

  /**
   * Injection runs before Application.onCreate. The cast to MvvmApp throws ClassCastException for
   * any other subclass.
   */
  @Override
  public void onCreate() {
    ApplicationInjector injector = ((ApplicationInjector) l());
    i.a.c.e.a(this);
    injector.inject((MvvmApp) this);
    super.onCreate();
      }

}
