/*
 * Declares the injection entry point that SelectPatientBaseActivity calls to fill in the
 * activity's dependencies.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

public interface SelectPatientActivityInjector {

    void inject(SelectPatientActivity selectPatientActivity);
}
