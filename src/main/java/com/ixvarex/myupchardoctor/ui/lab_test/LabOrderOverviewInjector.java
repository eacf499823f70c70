/*
 * The component type that LabOrderOverviewActivityBase.inject() casts to when it injects the
 * activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface LabOrderOverviewInjector {
    void inject(LabOrderOverviewActivity activity);
}
