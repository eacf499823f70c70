package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.ui.consult.window.ConsultWindowActivityInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailActivityInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsActivityInjector;
import com.ixvarex.myupchardoctor.ui.home.HomeActivityInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestActivityInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestCartActivityInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestDetailActivityInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestListActivityInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.MyLabOrderInjector;
import com.ixvarex.myupchardoctor.ui.base.ActivityInjector;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginActivityInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionPostActivityInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageActivityInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivityInjector;
import com.ixvarex.myupchardoctor.ui.splash.SplashActivityInjector;

/**
 * An abstract type with no body that joins the activity injector interfaces listed here. A
 * concrete subclass must implement every inject method they declare. For example, Home, Login,
 * Splash and the lab test screens each bring their own.
 */
public abstract class BaseActivity implements
		ActivityInjector,
		ConsultWindowActivityInjector,
		FeedsActivityInjector,
		FeedDetailActivityInjector,
		HomeActivityInjector,
		LabTestActivityInjector,
		LabTestListActivityInjector,
		LabTestDetailActivityInjector,
		LabTestCartActivityInjector,
		LabPackageSearchInjector,
		MyLabOrderInjector,
		LoginActivityInjector,
		PrescriptionPostActivityInjector,
		AddPackageActivityInjector,
		SelectPatientActivityInjector,
		SplashActivityInjector,
		i.a.b.a.a,
		i.a.b.b.b.a.a_2,
		i.a.b.b.c.e.a,
		i.a.c.a {
			}
