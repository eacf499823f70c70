package com.ixvarex.myupchardoctor.ui.prescriptionpost;

/**
 * The fragment base casts the result of generatedComponent() to this type, so that object must implement it or
 * attaching fails with ClassCastException.
 */
public interface PrescriptionFragmentInjector {

    void inject(AddNumberFragment addNumberFragment);
}
