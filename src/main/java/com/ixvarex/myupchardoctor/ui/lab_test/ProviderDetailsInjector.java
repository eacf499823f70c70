/*
 * The component type that BookLabTestActivityBase.inject() casts to in order to inject
 * BookLabTest_ProviderDetails.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

public interface ProviderDetailsInjector {
    void inject(BookLabTest_ProviderDetails activity);
}
