/*
 * The component type that LabDashboardActivityBase.inject() casts to in order to inject the
 * activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface LabDashboardInjector {
    void inject(LabDashboardActivity activity);
}
