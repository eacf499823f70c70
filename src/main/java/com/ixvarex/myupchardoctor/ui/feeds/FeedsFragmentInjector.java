/*
 * Single-method contract through which a component injects ArticleDetailFragment members.
 */
package com.ixvarex.myupchardoctor.ui.feeds;

public interface FeedsFragmentInjector {

    void inject(ArticleDetailFragment articleDetailFragment);
}
