/*
 * Declares an empty abstract class that combines the messaging service injector with Hilt's
 * service component interfaces.
 */
package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.service.MessagingServiceInjector;

public abstract class AbstractDoctorBase implements MessagingServiceInjector, dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
}
