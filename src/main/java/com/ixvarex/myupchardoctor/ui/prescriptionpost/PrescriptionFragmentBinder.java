/*
 * setHost hands an AnalyticsTracker to an AddNumberFragment by assigning the fragment's
 * analyticsEvent field directly, and does nothing else.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import com.ixvarex.myupchardoctor.AnalyticsTracker;

public final class PrescriptionFragmentBinder {

    public static void setHost(AddNumberFragment host,
                               AnalyticsTracker analyticsTracker) {
        host.analyticsEvent = analyticsTracker;
    }
}
