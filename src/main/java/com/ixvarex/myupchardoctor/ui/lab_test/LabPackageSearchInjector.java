/*
 * The component type that LabPackageSearchActivityBase.inject() casts to in order to inject the
 * search activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface LabPackageSearchInjector {
    void inject(LabPackageSearchActivity activity);
}
