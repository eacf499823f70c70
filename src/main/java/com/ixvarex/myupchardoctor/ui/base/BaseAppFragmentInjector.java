/*
 * Static setters that fill a BaseFragment's fields from outside it: the tracker goes into
 * analyticsEvent, the repository into sessionManager and the preferences into sharedPref.
 */
package com.ixvarex.myupchardoctor.ui.base;

import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.repository.NetworkRepository;

/** Sets the injected fields of a {@link BaseFragment}. */
public final class BaseAppFragmentInjector {

  public static void injectAppDependency(BaseFragment instance, AnalyticsTracker appDependency) {
    instance.analyticsEvent = appDependency;
  }

  /**
   * Writes the field directly, so BaseFragment's fields must stay visible within ui.base.
   */
  public static void injectRepository(BaseFragment instance, NetworkRepository repository) {
    instance.sessionManager = repository;
  }

  public static void injectPreferences(BaseFragment instance, AppPreferences preferences) {
    instance.sharedPref = preferences;
  }
}
