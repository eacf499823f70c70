/*
 * The component type LabOrderOverviewDetailsActivityBase.inject() casts to, to inject the details
 * activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface LabOrderOverviewDetailsInjector {
    void inject(LabOrderOverviewDetailsActivity activity);
}
