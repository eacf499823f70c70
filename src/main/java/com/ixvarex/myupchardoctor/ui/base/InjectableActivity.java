package com.ixvarex.myupchardoctor.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/** Activity base that injects its fields before {@code onCreate} runs. */
public abstract class InjectableActivity extends AppCompatActivity
    implements i.a.c.c {
  private volatile i.a.b.b.c.a componentManager;

  private final Object componentLock = new Object();

  InjectableActivity() {
  }

  @Override
  public final Object l() {
    return getComponentManager().l();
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
    ViewModelProvider.Factory factory = i.a.b.b.b.a.a(this);
    if (factory != null) {
      return factory;
    }
    return super.getDefaultViewModelProviderFactory();
  }

  /** Returns the component manager, creating it once under a lock. */
  public final i.a.b.b.c.a getComponentManager() {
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

  /** Creates the {@link i.a.b.b.c.a}. */
  protected i.a.b.b.c.a createComponentManager() {
    return new i.a.b.b.c.a(this);
  }

  /** Injects this activity's fields through its component. */
  protected void inject() {
    // l() must return an ActivityInjector, and this activity must be a BaseActivity; otherwise
    // these casts throw ClassCastException.
    ActivityInjector injector = (ActivityInjector) l();
    i.a.c.e.a(this);
    injector.inject((BaseActivity) this);
  }
}
