/*
 * Abstract Hilt fragment-scope component type that joins the fragment injector interfaces of the
 * consult, chat, dashboard, feeds, invoice and prescription screens with Hilt's fragment entry
 * points. Several interfaces share the simple name FragmentInjector, so the ui.base and
 * ui.dashboard ones are written with their full package and the invoice one is imported.
 */
package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.ui.consult.QuestionFragmentComponent;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragmentComponent;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatFragmentInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsDetailInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsFragmentHostInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsFragmentInjector;
import com.ixvarex.myupchardoctor.ui.invoice.FragmentInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionFragmentInjector;

public abstract class BaseScreen implements com.ixvarex.myupchardoctor.ui.base.FragmentInjector,
        ConsultFragmentComponent,
        QuestionFragmentComponent,
        ChatFragmentInjector,
        com.ixvarex.myupchardoctor.ui.dashboard.FragmentInjector,
        FeedsFragmentInjector,
        FeedsDetailInjector,
        FeedsFragmentHostInjector,
        FragmentInjector,
        PrescriptionFragmentInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
       }
