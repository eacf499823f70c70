package com.ixvarex.myupchardoctor.ui.consult;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;

import i.a.c.c;

public abstract class HiltChatWindowFragment extends BaseFragment {

  private ContextWrapper componentContext;
  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag is set before injecting, so a second call, even one made during injection, does
    // nothing.
    if (!injected) {
      injected = true;
      // Injects this fragment through the generated component.
      i.a.c.e.a(this);
      ConsultFragmentComponent component =
          (ConsultFragmentComponent) ((c) this).l();
      i.a.c.e.a(this);
      // This instance must be a ChatWindowFragment, or the cast throws ClassCastException.
      component.inject3(((ChatWindowFragment) this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment must not be re-attached to a different activity.
    i.a.c.d.c(
        componentContext == null || i.a.b.b.c.e.d(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  private void initContextWrapper() {
    // Built once per instance; later attaches keep the first wrapper and do not inject again.
    if (componentContext == null) {
      componentContext = i.a.b.b.c.e.b(super.getContext(), this);

      inject();
    }
  }

  @Override
  public Context getContext() {
    // Null until the first onAttach has run.
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(i.a.b.b.c.e.c(super.onGetLayoutInflater(savedInstanceState), this));
  }

}
