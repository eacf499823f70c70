package com.ixvarex.myupchardoctor;

import android.content.Context;

public final class AnalyticsTrackerFactory implements k.a.a {

  /**
   * Returns a new tracker on every call; nothing is cached.
   */
  public static AnalyticsTracker create(Context providerContext) {
      return new AnalyticsTracker(providerContext);
  }


}
