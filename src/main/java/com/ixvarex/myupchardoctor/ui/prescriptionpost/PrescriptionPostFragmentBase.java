package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.m0;

import i.a.b.b.b.a;
import i.a.c.c;

/**
 * Base for AddNumberFragment that wraps its context and injects it once, on the first of A0 or B0
 * to run.
 */
public abstract class PrescriptionPostFragmentBase extends androidx.fragment.app.d implements c {

  private ContextWrapper contextWrapper;

  private volatile i.a.b.b.c.e componentManager;
  private final Object componentLock = new Object();

  PrescriptionPostFragmentBase() {}

  /**
   * The wrapper is never cleared, so injection runs only once per fragment instance.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.D() because this class's D() returns the wrapper, which is still null here.
      contextWrapper = i.a.b.b.c.e.b(super.D(), this);
      injectIfNeeded();
    }
  }

  @Override
  public void A0(Activity activity) {
    super.A0(activity);

    ContextWrapper wrapper = contextWrapper;
    // On the first call there is no wrapper yet, so the check passes without comparing contexts.
    i.a.c.d.c(
        wrapper == null || i.a.b.b.c.e.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Both A0 and B0 end here; whichever runs second finds the wrapper set and does nothing.
    initContextWrapper();
  }

  @Override
  public void B0(Context context) {
    super.B0(context);
    initContextWrapper();
  }

  @Override
  public Context D() {
    // Null until A0 or B0 has run.
    return contextWrapper;
  }

  @Override
  public LayoutInflater N0(Bundle savedInstanceState) {
    return LayoutInflater.from(i.a.b.b.c.e.c(super.N0(savedInstanceState), this));
  }

  @Override
  public final Object l() {
    return getComponentManager().l();
  }

  /**
   * Returns the component manager for this fragment, creating it on first use.
   */
  public final i.a.b.b.c.e getComponentManager() {
    // Double-checked locking: the volatile field makes the finished instance visible to other
    // threads, and the outer check skips the lock once it is set.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   *
   * <p>Override this method if you need custom creation logic.
   */
  protected i.a.b.b.c.e createComponentManager() {
    return new i.a.b.b.c.e(this);
  }

  /**
   * Injects this fragment through the generated component.
   */
  protected void injectIfNeeded() {
    PrescriptionFragmentInjector injector = (PrescriptionFragmentInjector) l();
    i.a.c.e.a(this);
    // Only AddNumberFragment subclasses pass this cast; any other subclass fails on first attach.
    injector.inject((AddNumberFragment) this);
  }

  // Uses the factory provided for this fragment when there is one, else the default.
  @Override
  public m0.b v() {
    m0.b factory = a.c(this);
    if (factory != null) {
      return factory;
    }
    return super.v();
  }
}
