/*
 * Provider whose get builds a new AnalyticsTracker on each call from the context its own provider
 * supplies; the static create does the same for a caller that already holds a context.
 */
package com.ixvarex.myupchardoctor;

import android.content.Context;

public final class AnalyticsTrackerFactory implements javax.inject.Provider {
  private final javax.inject.Provider<Context> contextProvider;

  public AnalyticsTrackerFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return create(contextProvider.get());
  }

  public static AnalyticsTracker create(Context providerContext) {
      return new AnalyticsTracker(providerContext);
  }


}
