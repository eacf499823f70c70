package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

/**
 * Builds a fresh SelectPatientViewModel on every call.
 */
public final class SelectPatientViewModelFactory implements g.m.a.b<SelectPatientViewModel> {
    private final k.a.a<NetworkRepository> repositoryProvider;

    /**
     * Package-private, so only code in this package can construct it.
     */
    SelectPatientViewModelFactory(k.a.a<NetworkRepository> repositoryProvider) {
        this.repositoryProvider= repositoryProvider;
    }

    @Override
    public SelectPatientViewModel a(h0 viewModelStore) {
        // The repository is read from the provider on each call; the h0 argument is unused.
        return new SelectPatientViewModel(repositoryProvider.get());
    }

}
