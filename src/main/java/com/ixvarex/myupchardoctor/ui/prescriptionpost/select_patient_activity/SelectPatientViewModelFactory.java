package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

/**
 * Builds a fresh SelectPatientViewModel on every call.
 */
public final class SelectPatientViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<SelectPatientViewModel> {
    private final javax.inject.Provider<NetworkRepository> repositoryProvider;

    /**
     * Package-private, so only code in this package can construct it.
     */
    SelectPatientViewModelFactory(javax.inject.Provider<NetworkRepository> repositoryProvider) {
        this.repositoryProvider= repositoryProvider;
    }

    @Override
    public SelectPatientViewModel create(SavedStateHandle handle) {
        // The repository is read from the provider on each call; the SavedStateHandle argument is unused.
        return new SelectPatientViewModel(repositoryProvider.get());
    }

}
