/*
 * Abstract Hilt activity-scope component type that gathers the activity injector interfaces and
 * Hilt's own activity entry points into one type, so a single generated component serves all the
 * listed activities. It declares no members: every inject method from the interfaces becomes
 * something the concrete generated component has to implement. Hilt reaches the default ViewModel
 * factories and the fragment component builder through the entry-point interfaces listed last.
 */
package com.ixvarex.myupchardoctor;

import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivityInjector;
import com.ixvarex.myupchardoctor.ui.feeds.PdfViewActivityInjector;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListActivityInjector;
import com.ixvarex.myupchardoctor.ui.home.HomeActivityComponent;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.ProviderDetailsInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewDetailsInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.LabDashboardInjector;
import com.ixvarex.myupchardoctor.ui.lab_test.MyLabOrderInjector;
import com.ixvarex.myupchardoctor.ui.base.ActivityInjector;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginComponent;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivityInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageActivityInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivityInjector;
import com.ixvarex.myupchardoctor.ui.splash.SplashActivityInjector;

public abstract class BaseActivity implements
		ActivityInjector,
		ChatActivityInjector,
		FeedsListActivityInjector,
		PdfViewActivityInjector,
		HomeActivityComponent,
		ProviderDetailsInjector,
		LabDashboardInjector,
		LabOrderOverviewInjector,
		LabOrderOverviewDetailsInjector,
		LabPackageSearchInjector,
		MyLabOrderInjector,
		LoginComponent,
		WritePrescriptionActivityInjector,
		AddPackageActivityInjector,
		SelectPatientActivityInjector,
		SplashActivityInjector,
		dagger.hilt.android.components.ActivityComponent,
		dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
		dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
		dagger.hilt.internal.GeneratedComponent {
			}
