/*
 * Declares the hook through which a dashboard fragment gets its dependencies injected.
 */
package com.ixvarex.myupchardoctor.ui.dashboard;

public interface FragmentInjector {
  void injectFragment(DashboardFragment dashboardFragment);
}
