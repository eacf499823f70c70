package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity;

import com.ixvarex.myupchardoctor.repository.NetworkRepository;

public final class SignatureViewModelFactoryCreator implements k.a.a {

    /**
     * Each call wraps the given repository provider in a new factory.
     */
    public static SignatureViewModelFactory create(k.a.a<NetworkRepository> repositoryProvider) {
        return new SignatureViewModelFactory(repositoryProvider);
    }

    @Override
    public SignatureViewModelFactory get() {
        return null;
    }
}
