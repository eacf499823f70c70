/*
 * The static create method builds a SelectPatientViewModelFactory from a repository provider,
 * while the Provider get method returns null instead of a factory.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

public final class SelectPatientViewModelFactoryCreator implements javax.inject.Provider {

    public static SelectPatientViewModelFactory create(javax.inject.Provider<NetworkRepository> repositoryProvider) {
        return new SelectPatientViewModelFactory(repositoryProvider);
    }

    @Override
    public SelectPatientViewModelFactory get() {
        return null;
    }
}
