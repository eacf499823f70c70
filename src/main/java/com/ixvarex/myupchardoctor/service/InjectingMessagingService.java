/*
 * Lazily creates a Hilt ServiceComponentManager and uses its generated component to inject
 * MyFirebaseMessagingService in onCreate, before the Firebase service's own setup runs.
 */
package com.ixvarex.myupchardoctor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * A {@link FirebaseMessagingService} that is injectable.
 */
abstract class InjectingMessagingService extends FirebaseMessagingService
        implements GeneratedComponentManager<Object> {

    /**
     * Volatile, so the double-checked locking in getComponentManager hands a fully built manager
     * to other threads.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection comes first so that fields such as prefs are set before the messaging
        // callbacks use them.
        injectIfNeeded();
        super.onCreate();
    }

    /** Returns the component manager for this service, creating it on first use. */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Creates the component manager for this service. */
    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /** Injects this service's dependencies. */
    protected void injectIfNeeded() {
        MessagingServiceInjector injector = (MessagingServiceInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        // Assumes the concrete class is MyFirebaseMessagingService; any other subclass throws
        // ClassCastException here.
        injector.inject((MyFirebaseMessagingService)(this));
    }
}
