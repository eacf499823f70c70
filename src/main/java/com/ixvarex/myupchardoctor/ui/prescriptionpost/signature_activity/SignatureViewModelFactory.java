package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity;

import androidx.lifecycle.h0;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

/**
 * Builds a fresh SignatureViewModel on every call.
 */
public final class SignatureViewModelFactory implements g.m.a.b<SignatureViewModel> {
    private final k.a.a<NetworkRepository> repositoryProvider;

    /**
     * Package-private, so only code in this package can construct it.
     */
    SignatureViewModelFactory(k.a.a<NetworkRepository> repositoryProvider) {
        this.repositoryProvider= repositoryProvider;
    }

    @Override
    public SignatureViewModel a(h0 viewModelStore) {
        // The repository is read from the provider on each call; the h0 argument is unused.
        return new SignatureViewModel(repositoryProvider.get());
    }

}
