package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

public final class SelectPatientViewModelFactoryCreator implements k.a.a {

    /**
     * Each call wraps the given repository provider in a new factory.
     */
    public static SelectPatientViewModelFactory create(k.a.a<NetworkRepository> repositoryProvider) {
        return new SelectPatientViewModelFactory(repositoryProvider);
    }

    @Override
    public SelectPatientViewModelFactory get() {
        return null;
    }
}
