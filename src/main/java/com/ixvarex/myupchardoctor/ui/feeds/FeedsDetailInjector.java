/*
 * Single-method contract through which a component injects FeedDetailsFragment members.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

public interface FeedsDetailInjector {

    void inject(FeedDetailsFragment feedDetailsFragment);
}
