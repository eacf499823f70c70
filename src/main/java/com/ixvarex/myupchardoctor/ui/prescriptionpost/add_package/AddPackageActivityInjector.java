package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

/**
 * The object returned by generatedComponent() in AddPackageActivityBase must implement this.
 */
public interface AddPackageActivityInjector {

  void inject(AddPackageActivity addPackageActivity);
}
