package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.service.MessagingServiceInjector;

public abstract class AbstractDoctorBase implements MessagingServiceInjector, i.a.b.a.d, i.a.c.a {
}
