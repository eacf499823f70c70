/*
 * Static helper that sets an AnalyticsTracker's package-private session field after construction.
 */
package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.preference.AppPreferences;

public final class AnalyticsInjector {

  public static void injectSession(AnalyticsTracker injectTarget, AppPreferences session) {
        injectTarget.session = session;
      }
}
