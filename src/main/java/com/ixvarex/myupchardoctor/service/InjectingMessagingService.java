package com.ixvarex.myupchardoctor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import i.a.b.b.c.f_2;
import i.a.c.e;

/**
 * A {@link FirebaseMessagingService} that is injectable.
 */
abstract class InjectingMessagingService extends FirebaseMessagingService
        implements i.a.c.c {

    /**
     * volatile makes the double-checked lock publish a fully built object to other threads.
     */
    private volatile f_2 componentManager;
    private final Object componentManagerLock = new Object();

    @Override
    public final Object l() {
        return getComponentManager().l();
    }

    @Override
    public void onCreate() {
        // Injection must precede super.onCreate so prefs is set before the service runs any
        // callback.
        injectIfNeeded();
        super.onCreate();
    }

    /** Returns the component manager for this service, creating it on first use. */
    public final f_2 getComponentManager() {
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
    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /** Injects this service's dependencies. */
    protected void injectIfNeeded() {
        MessagingServiceInjector injector = (MessagingServiceInjector) l();
        e.a(this);
        // The cast fails for any subclass other than MyFirebaseMessagingService.
        injector.inject((MyFirebaseMessagingService)(this));
    }
}
