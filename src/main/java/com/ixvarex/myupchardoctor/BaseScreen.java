package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.ui.consult.ConsultDetailFragmentInjector;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragmentInjector;
import com.ixvarex.myupchardoctor.ui.consult.window.ConsultWindowFragmentInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailFragmentInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedPostFragmentInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsFragmentInjector;
import com.ixvarex.myupchardoctor.ui.invoice.FragmentInjector;
import com.ixvarex.myupchardoctor.ui.main.MainFragmentInjector;
import com.ixvarex.myupchardoctor.ui.menu.MenuFragmentInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionPostFragmentInjector;

/**
 * An abstract type with no body that joins the fragment injector interfaces listed here. A
 * concrete subclass must implement every inject method they declare.
 */
public abstract class BaseScreen implements MainFragmentInjector,
        ConsultFragmentInjector,
        ConsultDetailFragmentInjector,
        ConsultWindowFragmentInjector,
        MenuFragmentInjector,
        FeedsFragmentInjector,
        FeedDetailFragmentInjector,
        FeedPostFragmentInjector,
        FragmentInjector,
        PrescriptionPostFragmentInjector,
        i.a.b.a.c,
        i.a.b.b.b.a.b,
        i.a.c.a {
       }
