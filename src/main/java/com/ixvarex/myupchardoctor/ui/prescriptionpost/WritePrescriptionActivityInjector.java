package com.ixvarex.myupchardoctor.ui.prescriptionpost;

/**
 * The object returned by l() in PrescriptionPostActivityBase must implement this.
 */
public interface WritePrescriptionActivityInjector {

    void inject(WritePrescriptionActivity writePrescriptionActivity);
}
