/*
 * Single-method contract through which a component injects FeedsTabsFragment members.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

public interface FeedsFragmentHostInjector {

    void inject(FeedsTabsFragment feedsTabsFragment);
}
