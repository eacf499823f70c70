/*
 * Injection contract whose one method fills a HomeActivity's dependencies.
 */
package com.ixvarex.myupchardoctor.ui.home;

public interface HomeActivityComponent {
    void injectInto(HomeActivity homeActivity);
}
