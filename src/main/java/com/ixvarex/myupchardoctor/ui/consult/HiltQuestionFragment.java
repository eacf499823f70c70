/*
 * Base class that connects QuestionFragment to Hilt. The first attach wraps the host context in a
 * fragment-bound wrapper and then injects the fragment through QuestionFragmentComponent. Later
 * attaches reuse that wrapper, and a re-attach to a different activity fails the state check.
 * getContext and the layout inflater expose wrapped contexts, so lookups through them reach the
 * fragment's component.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ixvarex.myupchardoctor.ui.base.BaseFragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltQuestionFragment extends BaseFragment {

  private ContextWrapper componentContext;
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      // Injects this fragment through the generated component.
      UnsafeCasts.unsafeCast(this);
      QuestionFragmentComponent component =
          (QuestionFragmentComponent) ((GeneratedComponentManager<?>) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      // At runtime this instance must be a QuestionFragment, otherwise the cast throws
      // ClassCastException.
      component.inject(((QuestionFragment) this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A fragment must not be re-attached to a different activity.
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initContextWrapper();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  private void initContextWrapper() {
    if (componentContext == null) {
      // Reads super.getContext() because the overridden getContext returns this field, which is
      // still null here.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);

      inject();
    }
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Views inflated for this fragment receive a context bound to it rather than the bare host
    // context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

}
