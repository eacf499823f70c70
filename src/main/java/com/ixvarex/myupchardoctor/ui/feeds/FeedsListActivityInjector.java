/*
 * Single-method contract through which a component injects FeedsListActivity members.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

public interface FeedsListActivityInjector {

   void inject(FeedsListActivity feedsListActivity);

}
