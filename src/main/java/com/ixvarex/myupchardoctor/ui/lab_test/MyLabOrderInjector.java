/*
 * The component type that MyLabOrderActivityBase.inject() casts to in order to inject the
 * activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface MyLabOrderInjector {
    void inject(MyLabOrderActivity activity);
}
