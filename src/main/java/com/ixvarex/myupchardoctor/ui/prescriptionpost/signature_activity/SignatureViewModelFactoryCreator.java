/*
 * The static create method builds a SignatureViewModelFactory from a repository provider, while
 * the Provider get method returns null.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

public final class SignatureViewModelFactoryCreator implements javax.inject.Provider {

    public static SignatureViewModelFactory create(javax.inject.Provider<NetworkRepository> repositoryProvider) {
        return new SignatureViewModelFactory(repositoryProvider);
    }

    @Override
    public SignatureViewModelFactory get() {
        return null;
    }
}
