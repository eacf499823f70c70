package com.ixvarex.myupchardoctor.ui.prescriptionpost;

/**
 * The object returned by generatedComponent() in PrescriptionPostActivityBase must implement this.
 */
public interface WritePrescriptionActivityInjector {

    void inject(WritePrescriptionActivity writePrescriptionActivity);
}
