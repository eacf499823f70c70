package com.ixvarex.myupchardoctor;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixvarex.myupchardoctor.api.ApiFactory;
import com.ixvarex.myupchardoctor.api.c.NetworkService;
import com.ixvarex.myupchardoctor.di.NetworkModule;
import com.ixvarex.myupchardoctor.network.NetworkServiceFactory;
import com.ixvarex.myupchardoctor.network.OkHttpClientFactory;
import com.ixvarex.myupchardoctor.network.RetrofitFactory;
import com.ixvarex.myupchardoctor.repository.NetworkRepository;
import com.ixvarex.myupchardoctor.service.MessagingServiceFields;
import com.ixvarex.myupchardoctor.service.MyFirebaseMessagingService;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.base.BaseAppActivity;
import com.ixvarex.myupchardoctor.ui.base.BaseAppActivityInjector;
import com.ixvarex.myupchardoctor.ui.base.BaseAppFragment;
import com.ixvarex.myupchardoctor.ui.base.BaseAppFragmentInjector;
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowFactory;
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowFactoryCreator;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragment;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFactory;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFactoryCreator;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFragment;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatFragment;
import com.ixvarex.myupchardoctor.ui.dashboard.DashboardFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListActivity;
import com.ixvarex.myupchardoctor.ui.feeds.LifeStyleFragment;
import com.ixvarex.myupchardoctor.ui.feeds.PdfFragment;
import com.ixvarex.myupchardoctor.ui.feeds.PdfViewActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeFactory;
import com.ixvarex.myupchardoctor.ui.home.HomeFactoryCreator;
import com.ixvarex.myupchardoctor.ui.invoice.MyInvoiceFragment;
import com.ixvarex.myupchardoctor.ui.lab_test.BookLabTest_ProviderDetails;
import com.ixvarex.myupchardoctor.ui.lab_test.LabDashboardActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewDetailsActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.MyLabOrderActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.LabViewModelFactory;
import com.ixvarex.myupchardoctor.ui.lab_test.LabViewModelFactoryCreator;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginActivity;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginFactory;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionFragment;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionFragmentInjector;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureFactoryCreator;
import com.ixvarex.myupchardoctor.ui.splash.Splash;
import com.ixvarex.myupchardoctor.ui.splash.SplashFactory;
import com.ixvarex.myupchardoctor.ui.splash.SplashFactoryCreator;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import java.util.Map;
import java.util.Set;

import retrofit2.Retrofit;

/**
 * Root of the object graph. It holds the app-wide objects (session manager, repository,
 * preferences, api service) and hands out builders for the activity, fragment and service
 * components, which all read those same app-wide objects.
 */
public final class AppComponentImpl extends AbstractDoctorScreen {

    private final NetworkModule networkModule;

    /**
     * Each of these four fields starts out holding its own new i.b.b instance and is replaced by
     * the real object on first use. The instanceof test on that type is the only "not built yet"
     * check, and the instance also serves as that field's lock, so every field needs its own.
     */
    private volatile Object sessionManager = new i.b.b();

    /**
     * The field is volatile so that the unlocked first read in the getter sees either the
     * placeholder or a fully built object. Without volatile, the double-checked pattern in the
     * getters breaks under the Java memory model.
     */
    private volatile Object repository = new i.b.b();

    private volatile Object preferences = new i.b.b();

    private volatile Object apiService = new i.b.b();

    private final i.a.b.b.d.a appContext;

    /**
     * Provider holders are filled lazily and without a lock. Two racing threads can each create a
     * SwitchingProvider, with one overwriting the other. That costs only a spare object, because a
     * provider stores nothing but its id and returns the cached singleton on every get().
     */
    private volatile k.a.a<NetworkRepository> repositoryProvider;

    private volatile k.a.a<ContextGuard> preferencesProvider;

    private volatile k.a.a<ApiFactory> apiServiceProvider;

    /**
     * This is the only way to get a builder, since both the builder's and this class's
     * constructors are private.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    // Lazily creates the singleton with double-checked locking on the sentinel.
    private ApiFactory getApiService() {
        // The field is read once into a local so that the checks, the cast and the return all use
        // the same reference.
        Object local = apiService;
        if (local instanceof i.b.b) {
            // The lock is the placeholder itself. Building the api service therefore never waits
            // on the repository, preferences or session-manager locks.
            synchronized (local) {
                // The field is read again under the lock because another thread may have replaced
                // the placeholder while this one waited. Skipping this re-read would build a
                // second ApiFactory.
                local = apiService;
                if (local instanceof i.b.b) {
                    local = new ApiFactory(i.a.b.b.d.c.a(appContext));
                    i.b.a.a(apiService, local);
                    apiService = local;
                }
            }
        }
        // If the ApiFactory constructor throws, the field keeps its placeholder and the next call
        // tries again.
        return (ApiFactory) local;
    }

    private k.a.a<ApiFactory> getApiServiceProvider() {
        k.a.a<ApiFactory> result = apiServiceProvider;
        if (result == null) {
            // Id 2 must match case 2 in SwitchingProvider.get(). Because the cast there is
            // unchecked, a mismatched id returns the wrong type, and the error shows up only where
            // the caller uses the value.
            result = new SwitchingProvider<>(2);
            apiServiceProvider = result;
        }
        return result;
    }

    private NetworkRepository getRepository() {
        Object local = repository;
        if (local instanceof i.b.b) {
            synchronized (local) {
                local = repository;
                if (local instanceof i.b.b) {
                    // The session manager and network service are built while the repository lock
                    // is held. getSessionManager locks only its own placeholder, so the locks are
                    // always taken in one order: repository first, then session manager.
                    local = new NetworkRepository(getSessionManager(), getNetworkService(), i.a.b.b.d.c.a(appContext));
                    i.b.a.a(repository, local);
                    repository = local;
                }
            }
        }
        return (NetworkRepository) local;
    }

    private k.a.a<NetworkRepository> getRepositoryProvider() {
        k.a.a<NetworkRepository> result = repositoryProvider;
        if (result == null) {
            // Id 0 pairs with case 0, the repository, in SwitchingProvider.get().
            result = new SwitchingProvider<>(0);
            repositoryProvider = result;
        }
        return result;
    }

    private ContextGuard getPreferences() {
        Object local = preferences;
        if (local instanceof i.b.b) {
            synchronized (local) {
                local = preferences;
                if (local instanceof i.b.b) {
                    local = new ContextGuard(i.a.b.b.d.c.a(appContext));
                    i.b.a.a(preferences, local);
                    preferences = local;
                }
            }
        }
        return (ContextGuard) local;
    }

    private k.a.a<ContextGuard> getPreferencesProvider() {
        k.a.a<ContextGuard> result = preferencesProvider;
        if (result == null) {
            // Id 1 pairs with case 1 in SwitchingProvider.get(), which returns the ContextGuard
            // held in the preferences field.
            result = new SwitchingProvider<>(1);
            preferencesProvider = result;
        }
        return result;
    }

    private NetworkService getNetworkService() {
        // Nothing in this class caches the result. The only caller is getRepository while it
        // creates the repository, so this runs once per component unless that construction throws
        // and is retried.
        return NetworkServiceFactory.create(networkModule, getRetrofit());
    }

    private Retrofit getRetrofit() {
        // OkHttpClientFactory.create is called again every time this runs, and this class keeps no
        // reference to the client. The client, Retrofit and network service are all built from the
        // same networkModule.
        return RetrofitFactory.create(networkModule, OkHttpClientFactory.create(networkModule), i.a.b.b.d.c.a(appContext));
    }

    /**
     * This is the same placeholder-then-replace scheme. Activity, fragment, tracker and
     * messaging-service injections all read this one AppPreferences, so they share a single
     * instance per component.
     */
    private AppPreferences getSessionManager() {
        Object local = sessionManager;
        if (local instanceof i.b.b) {
            synchronized (local) {
                local = sessionManager;
                if (local instanceof i.b.b) {
                    local = new AppPreferences(i.a.b.b.d.c.a(appContext));
                    i.b.a.a(sessionManager, local);
                    sessionManager = local;
                }
            }
        }
        return (AppPreferences) local;
    }

    @Override
    public void inject(MvvmApp mvvmApp) {
    }

    @Override
    public i.a.b.b.a.d a() {
        // A new builder is returned on every call. A builder keeps the service it was given, so
        // sharing one between services would mix them up.
        return new ServiceComponentBuilder();
    }

    @Override
    public i.a.b.b.a.b c() {
        // A new object is returned on each call. Neither it nor the builder it returns caches
        // anything, so no activity-level state is kept between calls.
        return new ActivityRetainedComponentImpl();
    }

    /**
     * The module and context are fixed here for the component's lifetime. AppComponentBuilder
     * fills in a default NetworkModule when none was set.
     */
    private AppComponentImpl(NetworkModule networkModuleParam, i.a.b.b.d.a appContextParam) {
        this.appContext = appContextParam;
        this.networkModule = networkModuleParam;
    }

    /**
     * This is the only source of activity component builders; every a() call gives a fresh one.
     */
    private final class ActivityRetainedComponentBuilder extends BaseComponentHost {

        @Override
        public i.a.b.b.a.a a() {
            return new ActivityComponentBuilder();
        }

        private final class ActivityComponentBuilder implements i.a.b.b.a.a {
            private Activity activity;

            @Override
            public i.a.b.b.a.a a(Activity activityParam) {
                // a() forwards to setActivity so both entry points run the same call before the
                // activity is stored.
                setActivity(activityParam);
                return this;
            }

            public ActivityComponentBuilder setActivity(Activity activityParam) {
                i.b.c.b(activityParam);
                this.activity = activityParam;
                return this;
            }

            @Override
            public BaseActivity c() {
                // The stored activity is passed in before construction, so a() or setActivity must
                // have been called first.
                i.b.c.a(activity, Activity.class);
                // Every c() builds a new component, so the tracker and the factory providers below
                // belong to one component and are not shared with other activities.
                return new ActivityComponentImpl(activity);
            }
        }

        /**
         * Per-activity graph. Its scoped objects (the analytics tracker and the eleven ViewModel
         * factory providers) live as long as this instance. App-wide objects come from the
         * enclosing AppComponentImpl.
         */
        private final class ActivityComponentImpl extends BaseActivity {

            private final Activity activity;

            private volatile k.a.a<AddMedicineFactory> addMedicineFactoryProvider;

            private volatile k.a.a<AddPackageFactory> addPackageFactoryProvider;

            private volatile k.a.a<ChatWindowFactory> chatWindowFactoryProvider;

            private volatile k.a.a<HomeFactory> homeFactoryProvider;

            private volatile k.a.a<LabViewModelFactory> labFactoryProvider;

            private volatile k.a.a<LoginFactory> loginFactoryProvider;

            private volatile k.a.a<QuestionFactory> questionFactoryProvider;

            private volatile k.a.a<SelectPatientFactory> selectPatientFactoryProvider;

            private volatile k.a.a<SignatureFactory> signatureFactoryProvider;

            private volatile k.a.a<SplashFactory> splashFactoryProvider;

            private volatile k.a.a<WritePrescriptionFactory> writePrescriptionFactoryProvider;

            /**
             * This uses the same placeholder-then-replace scheme as the app-level fields, scoped
             * to this activity component and its own lock.
             */
            private volatile Object analyticsTracker = new i.b.b();

            private AnalyticsTracker getAppComponent() {
                Object local = analyticsTracker;
                if (local instanceof i.b.b) {
                    synchronized (local) {
                        local = analyticsTracker;
                        if (local instanceof i.b.b) {
                            // Preferences are injected into the tracker before it is stored in the
                            // field. A thread reading the field without the lock therefore never
                            // sees a tracker that lacks preferences.
                            local = injectApplication(AnalyticsTrackerFactory.create(activity));
                            i.b.a.a(analyticsTracker, local);
                            analyticsTracker = local;
                        }
                    }
                }
                return (AnalyticsTracker) local;
            }

            private AddMedicineFactory createAddMedicineViewModel() {
                // The factory receives the provider, not the repository itself, so creating the
                // factory does not by itself build the repository.
                return AddMedicineFactoryCreator.create(getRepositoryProvider());
            }

            private k.a.a<AddMedicineFactory> getAddMedicineFactoryProvider() {
                k.a.a<AddMedicineFactory> result = addMedicineFactoryProvider;
                if (result == null) {
                    // Ids here must match ActivitySwitchingProvider.get(): 0 AddMedicine, 1
                    // AddPackage, 2 ChatWindow, 3 Home, 4 Lab, 5 Login, 6 Question, 7
                    // SelectPatient, 8 Signature, 9 Splash, 10 WritePrescription. A race here only
                    // creates a spare provider.
                    result = new ActivitySwitchingProvider<>(0);
                    addMedicineFactoryProvider = result;
                }
                return result;
            }

            private AddPackageFactory createAddPackageViewModel() {
                return AddPackageFactoryCreator.create(getRepositoryProvider());
            }

            private k.a.a<AddPackageFactory> getAddPackageFactoryProvider() {
                k.a.a<AddPackageFactory> result = addPackageFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(1);
                    addPackageFactoryProvider = result;
                }
                return result;
            }

            private ChatWindowFactory createChatWindowViewModel() {
                return ChatWindowFactoryCreator.create(getRepositoryProvider(), getPreferencesProvider());
            }

            private k.a.a<ChatWindowFactory> getChatWindowFactoryProvider() {
                k.a.a<ChatWindowFactory> result = chatWindowFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(2);
                    chatWindowFactoryProvider = result;
                }
                return result;
            }

            private HomeFactory createHomeViewModel() {
                return HomeFactoryCreator.create(getApiServiceProvider());
            }

            private k.a.a<HomeFactory> getHomeFactoryProvider() {
                k.a.a<HomeFactory> result = homeFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(3);
                    homeFactoryProvider = result;
                }
                return result;
            }

            private LabViewModelFactory createLabViewModel() {
                return LabViewModelFactoryCreator.create(getApiServiceProvider());
            }

            private k.a.a<LabViewModelFactory> getLabFactoryProvider() {
                k.a.a<LabViewModelFactory> result = labFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(4);
                    labFactoryProvider = result;
                }
                return result;
            }

            private LoginFactory createLoginViewModel() {
                return LoginFactoryCreator.create(getApiServiceProvider());
            }

            private k.a.a<LoginFactory> getLoginFactoryProvider() {
                k.a.a<LoginFactory> result = loginFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(5);
                    loginFactoryProvider = result;
                }
                return result;
            }

            /**
             * A new map is built on every call, but the providers it holds are cached per activity
             * component, so all maps from one component share them.
             */
            private Map<String, k.a.a<g.m.a.b<? extends ViewModel>>> getViewModelFactoryMap() {
                // The size hint of 11 matches the eleven entries below. Change both together when
                // adding or removing a ViewModel.
                com.google.common.collect.m_2.a mapBuilder = com.google.common.collect.m_2.a(11);
                // The keys are plain strings, so renaming or moving a ViewModel class does not
                // update them. Each key must be edited by hand to match its class's fully
                // qualified name.
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineViewModel", getAddMedicineFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageViewModel", getAddPackageFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel", getChatWindowFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.home.HomeViewModel", getHomeFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.lab_test.LabViewModel", getLabFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.onbording.login.LoginViewModel", getLoginFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.consult.QuestionViewModel", getQuestionFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientViewModel",
                        getSelectPatientFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureViewModel",
                        getSignatureFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.splash.SplashViewModel", getSplashFactoryProvider());
                mapBuilder.c("com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionViewModel", getWritePrescriptionFactoryProvider());
                return mapBuilder.a();
            }

            private ViewModelProvider.Factory getViewModelFactory() {
                // This factory is built on each call with this activity. The fragment component
                // builds its own with the fragment instead, over the same map.
                return g.m.a.e.a(activity,
                        i.a.b.b.d.b.a(appContext), getViewModelFactoryMap());
            }

            private QuestionFactory createQuestionViewModel() {
                return QuestionFactoryCreator.create(getRepositoryProvider(), getPreferencesProvider());
            }

            private k.a.a<QuestionFactory> getQuestionFactoryProvider() {
                k.a.a<QuestionFactory> result = questionFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(6);
                    questionFactoryProvider = result;
                }
                return result;
            }

            private SelectPatientFactory createSelectPatientViewModel() {
                return SelectPatientFactoryCreator.create(getRepositoryProvider());
            }

            private k.a.a<SelectPatientFactory> getSelectPatientFactoryProvider() {
                k.a.a<SelectPatientFactory> result = selectPatientFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(7);
                    selectPatientFactoryProvider = result;
                }
                return result;
            }

            private SignatureFactory createSignatureViewModel() {
                return SignatureFactoryCreator.create(getRepositoryProvider());
            }

            private k.a.a<SignatureFactory> getSignatureFactoryProvider() {
                k.a.a<SignatureFactory> result = signatureFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(8);
                    signatureFactoryProvider = result;
                }
                return result;
            }

            private SplashFactory createSplashViewModel() {
                return SplashFactoryCreator.create(getApiServiceProvider());
            }

            private k.a.a<SplashFactory> getSplashFactoryProvider() {
                k.a.a<SplashFactory> result = splashFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(9);
                    splashFactoryProvider = result;
                }
                return result;
            }

            private WritePrescriptionFactory createWritePrescriptionViewModel() {
                return WritePrescriptionFactoryCreator.create(getRepositoryProvider());
            }

            private k.a.a<WritePrescriptionFactory> getWritePrescriptionFactoryProvider() {
                k.a.a<WritePrescriptionFactory> result = writePrescriptionFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(10);
                    writePrescriptionFactoryProvider = result;
                }
                return result;
            }

            /**
             * All activity injections set the same three members: this component's tracker, plus
             * the single app-wide session manager and repository. The first injection triggers
             * their creation.
             */
            private BaseAppActivity injectBaseActivity(BaseAppActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private BookLabTest_ProviderDetails injectProviderDetails(BookLabTest_ProviderDetails param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private ChatActivity injectChatActivity(ChatActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabDashboardActivity injectLabDashboardActivity(LabDashboardActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabOrderOverviewActivity injectLabOrderOverviewActivity(LabOrderOverviewActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabOrderOverviewDetailsActivity injectLabOrderOverviewDetailsActivity(LabOrderOverviewDetailsActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private MyLabOrderActivity injectMyLabOrderActivity(MyLabOrderActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabPackageSearchActivity injectLabPackageSearchActivity(LabPackageSearchActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private PdfViewActivity injectPdfViewActivity(PdfViewActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private FeedsListActivity injectFeedsListActivity(FeedsListActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private Splash injectSplash(Splash param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private AddPackageActivity injectAddPackageActivity(AddPackageActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LoginActivity injectLoginActivity(LoginActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private SelectPatientActivity injectSelectPatientActivity(SelectPatientActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private WritePrescriptionActivity injectWritePrescriptionActivity(WritePrescriptionActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private HomeActivity injectHomeActivity(HomeActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAppComponent());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            @Override
            public void inject(BaseAppActivity baseActivity) {
                injectBaseActivity(baseActivity);
            }

            @Override
            public void inject(ChatActivity chatActivity) {
                injectChatActivity(chatActivity);
            }

            @Override
            public void inject(LabDashboardActivity labDashboardActivity) {
                injectLabDashboardActivity(labDashboardActivity);
            }

            @Override
            public void inject(LabOrderOverviewActivity labOrderOverviewActivity) {
                injectLabOrderOverviewActivity(labOrderOverviewActivity);
            }

            @Override
            public void inject(MyLabOrderActivity bookLabTestFirstActivity) {
                injectMyLabOrderActivity(bookLabTestFirstActivity);
            }

            @Override
            public void inject(LabOrderOverviewDetailsActivity labOrderOverviewDetailsActivity) {
                injectLabOrderOverviewDetailsActivity(labOrderOverviewDetailsActivity);
            }

            @Override
            public void inject(BookLabTest_ProviderDetails bookLabTest_providerDetails) {
                injectProviderDetails(bookLabTest_providerDetails);
            }

            @Override
            public void inject(LabPackageSearchActivity labTestPackageSearchActivity) {
                injectLabPackageSearchActivity(labTestPackageSearchActivity);
            }

            @Override
            public void inject(PdfViewActivity pdfViewActivity) {
                injectPdfViewActivity(pdfViewActivity);
            }

            @Override
            public void inject(FeedsListActivity feedsListActivity) {
                injectFeedsListActivity(feedsListActivity);
            }

            @Override
            public void inject(Splash splash) {
                injectSplash(splash);
            }

            @Override
            public void inject(AddPackageActivity addPackageActivity) {
                injectAddPackageActivity(addPackageActivity);
            }

            @Override
            public void inject(LoginActivity loginActivity) {
                injectLoginActivity(loginActivity);
            }

            @Override
            public void inject(SelectPatientActivity selectPatientActivity) {
                injectSelectPatientActivity(selectPatientActivity);
            }

            @Override
            public void inject(WritePrescriptionActivity writePrescriptionActivity) {
                injectWritePrescriptionActivity(writePrescriptionActivity);
            }

            @Override
            public void injectInto(HomeActivity homeActivity) {
                injectHomeActivity(homeActivity);
            }

            private AnalyticsTracker injectApplication(AnalyticsTracker param) {
                AnalyticsTrackerInjector.injectPreferences(param, getSessionManager());
                return param;
            }

            @Override
            public Set<ViewModelProvider.Factory> d() {
                // Returns a one-element set holding a factory built on this call.
                return com.google.common.collect.n_2.v(getViewModelFactory());
            }

            @Override
            public i.a.b.b.a.c r() {
                // A new builder is returned per call, because each builder keeps the one fragment
                // it was given.
                return new FragmentComponentBuilder();
            }

            // Dispatches each binding id to the matching activity-scoped factory.
            private final class ActivitySwitchingProvider<T> implements k.a.a<T> {

                /**
                 * The id selects the binding in get(). It is fixed at construction, so a given
                 * provider always yields the same kind of factory.
                 */
                private final int id;

                ActivitySwitchingProvider(int id) {
                    this.id = id;
                }

                @Override
                @SuppressWarnings("unchecked")
                public T get() {
                    // Nothing here caches the factory; only the provider that owns this id is
                    // cached.
                    switch (id) {
                        case 0:
                            return (T) createAddMedicineViewModel();

                        case 1:
                            return (T) createAddPackageViewModel();

                        case 2:
                            return (T) createChatWindowViewModel();

                        case 3:
                            return (T) createHomeViewModel();

                        case 4:
                            return (T) createLabViewModel();

                        case 5:
                            return (T) createLoginViewModel();

                        case 6:
                            return (T) createQuestionViewModel();

                        case 7:
                            return (T) createSelectPatientViewModel();

                        case 8:
                            return (T) createSignatureViewModel();

                        case 9:
                            return (T) createSplashViewModel();

                        case 10:
                            return (T) createWritePrescriptionViewModel();

                        default:
                            // An unknown id fails here instead of returning null.
                            throw new AssertionError(id);
                    }
                }
            }

            private ActivityComponentImpl(Activity activityParam) {
                this.activity = activityParam;
            }

            private final class FragmentComponentBuilder implements i.a.b.b.a.c {
                private Fragment fragment;

                @Override
                public i.a.b.b.a.c a(Fragment fragmentParam) {
                    setFragment(fragmentParam);
                    return this;
                }

                public FragmentComponentBuilder setFragment(Fragment fragmentParam) {
                    // The same call as setActivity makes, run on the fragment before it is stored.
                    i.b.c.b(fragmentParam);
                    this.fragment = fragmentParam;
                    return this;
                }

                @Override
                public BaseScreen c() {
                    // The stored fragment is passed in before construction, so a() or setFragment
                    // must have been called first.
                    i.b.c.a(fragment, Fragment.class);
                    return new FragmentComponentImpl(fragment);
                }
            }

            /**
             * Per-fragment component. It holds only the fragment. The tracker, session manager and
             * repository come from the enclosing activity component, so all fragments of one
             * activity share its tracker.
             */
            private final class FragmentComponentImpl extends BaseScreen {

                private final Fragment fragment;

                private ViewModelProvider.Factory createViewModelFactory() {
                    // Uses the same factory map as the activity, so a fragment and its activity
                    // get factories from the same cached providers; only the owner passed in
                    // differs.
                    return g.m.a.f_2.a(fragment,
                            i.a.b.b.d.b.a(appContext), getViewModelFactoryMap());
                }

                private BaseAppFragment injectBaseFragment(BaseAppFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private ConsultFragment injectConsultFragment(ConsultFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private FeedsFragment injectFeedsFragment(FeedsFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private ChatFragment injectChatFragment(ChatFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private PdfFragment injectPdfFragment(PdfFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private PrescriptionFragment injectPrescriptionFragment(PrescriptionFragment param) {
                    // PrescriptionFragment goes through its own injector and receives only the
                    // tracker, not the session manager or the repository.
                    PrescriptionFragmentInjector.injectAppDependency(param, getAppComponent());
                    return param;
                }

                private QuestionFragment injectQuestionFragment(QuestionFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private DashboardFragment injectDashboardFragment(DashboardFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAppComponent());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                @Override
                public void inject(ConsultFragment consultFragment) {
                    injectConsultFragment(consultFragment);
                }

                @Override
                public void inject(BaseAppFragment baseFragment2) {
                    injectBaseFragment(baseFragment2);
                }

                @Override
                public void inject(FeedsFragment feedsFragment) {
                    injectFeedsFragment(feedsFragment);
                }

                @Override
                public void inject(PdfFragment pdfFragment) {
                    injectPdfFragment(pdfFragment);
                }

                @Override
                public void inject(LifeStyleFragment lifeStyleFragment) {
                }

                @Override
                public void inject(MyInvoiceFragment myInvoiceFragment) {
                }

                @Override
                public void inject(ChatFragment chatFragment) {
                    injectChatFragment(chatFragment);
                }

                @Override
                public void injectFragment(DashboardFragment fragment) {
                    injectDashboardFragment(fragment);
                }

                @Override
                public void inject(PrescriptionFragment prescriptionFragment) {
                    injectPrescriptionFragment(prescriptionFragment);
                }

                @Override
                public void inject(QuestionFragment questionFragment) {
                    injectQuestionFragment(questionFragment);
                }

                @Override
                public Set<ViewModelProvider.Factory> d() {
                    return com.google.common.collect.n_2.v(createViewModelFactory());
                }

                private FragmentComponentImpl(Fragment fragmentParam) {
                    this.fragment = fragmentParam;
                }
            }
        }
    }

    /**
     * Builds the service component. Set the service with a() or setService before calling c().
     */
    private final class ServiceComponentBuilder implements i.a.b.b.a.d {
        private Service service;

        @Override
        public i.a.b.b.a.d a(Service serviceParam) {
            setService(serviceParam);
            return this;
        }

        @Override
        public AbstractDoctorBase c() {
            // The stored service is passed in before construction, so the service must have been
            // set first.
            i.b.c.a(service, Service.class);
            return new MessagingServiceComponentImpl(service);
        }

        public ServiceComponentBuilder setService(Service serviceParam) {
            i.b.c.b(serviceParam);
            this.service = (Service)serviceParam;
            return this;
        }
    }

    /**
     * This is the only service binding here. It gives MyFirebaseMessagingService the same app-wide
     * AppPreferences that the activities and fragments receive.
     */
    private final class MessagingServiceComponentImpl extends AbstractDoctorBase {
        private MyFirebaseMessagingService injectService(MyFirebaseMessagingService param) {
            MessagingServiceFields.setPrefs(param, getSessionManager());
            return param;
        }

        @Override
        public void inject(MyFirebaseMessagingService param) {
            injectService(param);
        }

        private MessagingServiceComponentImpl(Service serviceParam) {
        }
    }

    private final class ActivityRetainedComponentImpl implements i.a.b.b.a.b {
        @Override
        public BaseComponentHost c() {
            return new ActivityRetainedComponentBuilder();
        }
    }

    // Dispatches each binding id to the matching application-scoped singleton.
    private final class SwitchingProvider<T> implements k.a.a<T> {

        /**
         * Ids are set by getRepositoryProvider (0), getPreferencesProvider (1) and
         * getApiServiceProvider (2), and must match the cases in get().
         */
        private final int id;

        SwitchingProvider(int id) {
            this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Each case returns the cached singleton, so repeated get() calls on any provider
            // return the same object for the life of this component.
            switch (id) {
                case 0:
                    return (T) getRepository();

                case 1:
                    return (T) getPreferences();

                case 2:
                    return (T) getApiService();

                default:
                    // An unknown id fails here instead of returning null.
                    throw new AssertionError(id);
            }
        }
    }

    public static final class AppComponentBuilder {
        private NetworkModule networkModule;

        private i.a.b.b.d.a appContext;

        /**
         * This must be called before build(); there is no default for the context.
         */
        public AppComponentBuilder applicationContextModule(i.a.b.b.d.a applicationContextModuleParam) {
            i.b.c.b(applicationContextModuleParam);
            this.appContext = (i.a.b.b.d.a)applicationContextModuleParam;
            return this;
        }

        public AbstractDoctorScreen build() {
            // When no NetworkModule was set, a new one is created here, so build() needs only the
            // context.
            if (this.networkModule == null)
                this.networkModule = new NetworkModule();
            // The context is passed in after the network default is filled and before
            // construction.
            i.b.c.a(this.appContext, i.a.b.b.d.a.class);
            // Every build() creates a separate component with its own singletons. Calling it twice
            // gives two repositories, two api services and two session managers.
            return new AppComponentImpl(this.networkModule, this.appContext);
        }

        private AppComponentBuilder() {
        }
    }
}
