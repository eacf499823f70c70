package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity;

import androidx.lifecycle.SavedStateHandle;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

/**
 * Builds a fresh SignatureViewModel on every call.
 */
public final class SignatureViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<SignatureViewModel> {
    private final javax.inject.Provider<NetworkRepository> repositoryProvider;

    /**
     * Package-private, so only code in this package can construct it.
     */
    SignatureViewModelFactory(javax.inject.Provider<NetworkRepository> repositoryProvider) {
        this.repositoryProvider= repositoryProvider;
    }

    @Override
    public SignatureViewModel create(SavedStateHandle handle) {
        // The repository is read from the provider on each call; the SavedStateHandle argument is unused.
        return new SignatureViewModel(repositoryProvider.get());
    }

}
