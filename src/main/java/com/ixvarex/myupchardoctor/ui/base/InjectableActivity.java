package com.ixvarex.myupchardoctor.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** Activity base that injects its fields before {@code onCreate} runs. */
public abstract class InjectableActivity extends AppCompatActivity
    implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  InjectableActivity() {
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs first, so the fields are set before super.onCreate or any subclass code reads
    // them.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  /** Returns the component manager, creating it once under a lock. */
  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field makes the instance visible across threads, and
    // the lock ensures it is created at most once.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the {@link ActivityComponentManager}. */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /** Injects this activity's fields through its component. */
  protected void inject() {
    // generatedComponent() must return an ActivityInjector, and this activity must be a BaseActivity; otherwise
    // these casts throw ClassCastException.
    ActivityInjector injector = (ActivityInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.inject((BaseActivity) this);
  }
}
