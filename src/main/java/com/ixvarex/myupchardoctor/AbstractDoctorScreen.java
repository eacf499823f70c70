package com.ixvarex.myupchardoctor;

public abstract class AbstractDoctorScreen implements ApplicationInjector, i.a.b.b.c.b.c, i.a.b.b.c.f_2.a, i.a.c.a {
}
