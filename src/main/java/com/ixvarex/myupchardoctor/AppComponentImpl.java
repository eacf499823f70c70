/*
 * Wires the app's object graph with Dagger and Hilt. A root component owns application-wide
 * singletons: session preferences, a network repository, a context-holding ContextGuard and an
 * ApiFactory. Nested builders create retained, activity, fragment, ViewModel and service
 * components on demand. Each singleton is built on first request and cached in a volatile field,
 * while SwitchingProvider and ActivitySwitchingProvider map a fixed integer id to the matching
 * getter, so providers can be handed out before anything they supply exists. Most activities and
 * fragments get the per-activity analytics tracker, the session preferences and the repository
 * through field-injection helpers, and ViewModels are made by looking up their class name in a
 * string-keyed map of per-screen factories. Components are created in this order: root builder
 * with an ApplicationContextModule, then retained component, then activity component, then
 * fragment or ViewModel component.
 */
package com.ixvarex.myupchardoctor;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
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
import com.ixvarex.myupchardoctor.ui.base.BaseAppActivityInjector;
import com.ixvarex.myupchardoctor.ui.base.BaseFragment;
import com.ixvarex.myupchardoctor.ui.base.BaseAppFragmentInjector;
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModelFactory;
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragment;
import com.ixvarex.myupchardoctor.ui.consult.QuestionViewModelFactory;
import com.ixvarex.myupchardoctor.ui.consult.QuestionViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFragment;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatWindowFragment;
import com.ixvarex.myupchardoctor.ui.dashboard.DashboardFragment;
import com.ixvarex.myupchardoctor.ui.feeds.ArticleDetailFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListActivity;
import com.ixvarex.myupchardoctor.ui.feeds.FeedsTabsFragment;
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailsFragment;
import com.ixvarex.myupchardoctor.ui.feeds.PdfViewActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeViewModelFactory;
import com.ixvarex.myupchardoctor.ui.home.HomeViewModelFactoryProvider;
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
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginViewModelFactory;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.AddNumberFragment;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.PrescriptionFragmentBinder;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionViewModelFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineViewModelFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageViewModelFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageViewModelFactoryProvider;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientViewModelFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientViewModelFactoryCreator;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureViewModelFactory;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureViewModelFactoryCreator;
import com.ixvarex.myupchardoctor.ui.splash.Splash;
import com.ixvarex.myupchardoctor.ui.splash.SplashFactory;
import com.ixvarex.myupchardoctor.ui.splash.SplashFactoryCreator;
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

/**
 * Root component of the graph. Its private getters are reached both from the nested component
 * classes, which as inner classes can call them directly, and through SwitchingProvider, so every
 * nested component sees the same application-wide instances.
 */
public final class AppComponentImpl extends AbstractDoctorScreen {

    /**
     * Supplies the OkHttp client, Retrofit instance and network service used to build the
     * repository. It is set once in the constructor and only read from getNetworkService and
     * getRetrofit.
     */
    private final NetworkModule networkModule;

    /**
     * Each of these four fields starts out holding its own new MemoizedSentinel instance and is replaced by
     * the real object on first use. The instanceof test on that type is the only "not built yet"
     * check, and the instance also serves as that field's lock, so every field needs its own.
     */
    private volatile Object sessionManager = new MemoizedSentinel();

    /**
     * Holds the NetworkRepository once getRepository has built it. SwitchingProvider id 0 also
     * reads it through that getter.
     */
    private volatile Object repository = new MemoizedSentinel();

    /**
     * Holds the ContextGuard once getPreferences has built it. Despite the field name, it is not
     * the AppPreferences object, which lives in sessionManager.
     */
    private volatile Object preferences = new MemoizedSentinel();

    /**
     * Holds the ApiFactory once getApiService has built it. SwitchingProvider id 2 hands it to the
     * home, lab, login and splash ViewModel factories.
     */
    private volatile Object apiService = new MemoizedSentinel();

    /**
     * Source of the application Context passed to every singleton here and of the Application
     * passed to the ViewModel factory. The builder requires it, so it is never null after
     * construction.
     */
    private final ApplicationContextModule appContext;

    /**
     * Cached provider for the repository, created on first call to getRepositoryProvider. It stays
     * null until then, and the null check there is the only initialisation guard.
     */
    private volatile Provider<NetworkRepository> repositoryProvider;

    /**
     * Cached provider for the ContextGuard singleton, filled on first call to
     * getPreferencesProvider and read by the chat window and question ViewModel factories.
     */
    private volatile Provider<ContextGuard> preferencesProvider;

    /**
     * Cached provider for the ApiFactory singleton, filled on first call to getApiServiceProvider.
     */
    private volatile Provider<ApiFactory> apiServiceProvider;

    /**
     * The only way to get a builder, since AppComponentBuilder's constructor is private. Call
     * applicationContextModule before build().
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    // Lazily creates the singleton with double-checked locking on the sentinel.
    private ApiFactory getApiService() {
        // Reads the volatile field once into a local, so the fast path costs one volatile read
        // when the instance already exists.
        Object local = apiService;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                // Re-reads the field inside the lock because another thread may have finished
                // building while this one waited on the sentinel's monitor.
                local = apiService;
                if (local instanceof MemoizedSentinel) {
                    local = new ApiFactory(ApplicationContextModule_ProvideContextFactory.provideContext(appContext));
                    // Throws if building the ApiFactory somehow re-entered this getter and stored
                    // a different instance. Without this check, two distinct singletons could
                    // escape.
                    DoubleCheck.reentrantCheck(apiService, local);
                    apiService = local;
                }
            }
        }
        // At this point local is either the existing ApiFactory or the one just stored, never the
        // sentinel.
        return (ApiFactory) local;
    }

    /**
     * Hands out a provider instead of an instance so factories can defer building the ApiFactory
     * until they call get(). No lock is taken, so two threads may each create a provider, but both
     * dispatch to the same cached singleton.
     */
    private Provider<ApiFactory> getApiServiceProvider() {
        Provider<ApiFactory> result = apiServiceProvider;
        if (result == null) {
            // Id 2 must stay paired with the getApiService case in SwitchingProvider.get; changing
            // one without the other returns the wrong type at runtime.
            result = new SwitchingProvider<>(2);
            apiServiceProvider = result;
        }
        return result;
    }

    /**
     * Same double-checked scheme as getApiService. Building the repository first builds or fetches
     * the session preferences, then a fresh network service, then reads the context, all while
     * holding the sentinel's lock.
     */
    private NetworkRepository getRepository() {
        Object local = repository;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = repository;
                if (local instanceof MemoizedSentinel) {
                    // The arguments run left to right, so getSessionManager may take its own
                    // sentinel lock here. A failure in any of them leaves the sentinel in place,
                    // and the next call retries the whole build.
                    local = new NetworkRepository(getSessionManager(), getNetworkService(), ApplicationContextModule_ProvideContextFactory.provideContext(appContext));
                    DoubleCheck.reentrantCheck(repository, local);
                    repository = local;
                }
            }
        }
        return (NetworkRepository) local;
    }

    /**
     * Lazily creates the provider for id 0. Every ViewModel factory that needs the repository
     * receives this same provider, so none of them triggers building the repository until it calls
     * get().
     */
    private Provider<NetworkRepository> getRepositoryProvider() {
        Provider<NetworkRepository> result = repositoryProvider;
        if (result == null) {
            // Id 0 maps to getRepository in SwitchingProvider.get.
            result = new SwitchingProvider<>(0);
            repositoryProvider = result;
        }
        return result;
    }

    /**
     * Builds the ContextGuard from the application context once, using the same sentinel and lock
     * scheme as the other singleton getters.
     */
    private ContextGuard getPreferences() {
        Object local = preferences;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = preferences;
                if (local instanceof MemoizedSentinel) {
                    // Only the application context is passed in, so this object outlives any
                    // single activity.
                    local = new ContextGuard(ApplicationContextModule_ProvideContextFactory.provideContext(appContext));
                    DoubleCheck.reentrantCheck(preferences, local);
                    preferences = local;
                }
            }
        }
        return (ContextGuard) local;
    }

    /**
     * Lazily creates the provider for id 1. It is used only by the chat window and question
     * factories in this document.
     */
    private Provider<ContextGuard> getPreferencesProvider() {
        Provider<ContextGuard> result = preferencesProvider;
        if (result == null) {
            // Id 1 maps to getPreferences in SwitchingProvider.get.
            result = new SwitchingProvider<>(1);
            preferencesProvider = result;
        }
        return result;
    }

    /**
     * Not cached: each call builds a new Retrofit instance and service. In this document it is
     * called only inside getRepository's build branch, so it runs only while the repository is
     * being created.
     */
    private NetworkService getNetworkService() {
        return NetworkServiceFactory.create(networkModule, getRetrofit());
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call from the network module and
     * the application context. No instance is kept here.
     */
    private Retrofit getRetrofit() {
        return RetrofitFactory.create(networkModule, OkHttpClientFactory.create(networkModule), ApplicationContextModule_ProvideContextFactory.provideContext(appContext));
    }

    /**
     * Builds the AppPreferences object once and caches it. Every activity, fragment, tracker and
     * messaging-service injection in this document takes its session object from here.
     */
    private AppPreferences getSessionManager() {
        Object local = sessionManager;
        if (local instanceof MemoizedSentinel) {
            synchronized (local) {
                local = sessionManager;
                if (local instanceof MemoizedSentinel) {
                    // Constructed from the application context only, so the same instance is
                    // shared across all activities and the service.
                    local = new AppPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(appContext));
                    DoubleCheck.reentrantCheck(sessionManager, local);
                    sessionManager = local;
                }
            }
        }
        return (AppPreferences) local;
    }

    @Override
    public void inject(MvvmApp mvvmApp) {
    }

    /**
     * Returns a new builder on each call. Each service instance gets its own component, but all of
     * them read the root singletons.
     */
    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // ActivityRetainedComponentImpl acts as the builder here; its build() returns the retained
        // component that carries the lifecycle.
        return new ActivityRetainedComponentImpl();
    }

    /**
     * Private: instances come only from AppComponentBuilder.build, which guarantees
     * appContextParam is non-null and that a network module exists.
     */
    private AppComponentImpl(NetworkModule networkModuleParam, ApplicationContextModule appContextParam) {
        this.appContext = appContextParam;
        this.networkModule = networkModuleParam;
    }

    /**
     * This is the only source of activity component builders; every activityComponentBuilder() call gives a fresh one.
     */
    private final class ActivityRetainedComponentBuilder extends BaseComponentHost {

        /**
         * One lifecycle object per retained component, created when the component is constructed
         * and returned unchanged by getActivityRetainedLifecycle.
         */
        private final Object lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

        /**
         * The cast cannot fail because the field is assigned only once, from the lifecycle
         * factory, and never reassigned.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) lifecycle;
        }

        /**
         * No activity is bound yet; the caller must supply one through activity() or setActivity
         * before build().
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }

        /**
         * Collects the one Activity an activity component needs. Reusing the builder after build()
         * and setting a new activity would produce a second, independent component.
         */
        private final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            /**
             * Stays null until activity() or setActivity is called; build() rejects a null value
             * with an exception.
             */
            private Activity activity;

            @Override
            public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activityParam) {
                // activity() forwards to setActivity so both entry points run the same call before the
                // activity is stored.
                setActivity(activityParam);
                return this;
            }

            /**
             * A null argument throws immediately here rather than later in build(), so a bad call
             * fails at the point where it is made.
             */
            public ActivityComponentBuilder setActivity(Activity activityParam) {
                Preconditions.checkNotNull(activityParam);
                this.activity = activityParam;
                return this;
            }

            @Override
            public BaseActivity build() {
                // The stored activity is passed in before construction, so activity() or setActivity
                // must have been called first.
                Preconditions.checkBuilderRequirement(activity, Activity.class);
                // Every build() builds a new component, so the tracker and the factory providers below
                // belong to one component and are not shared with other activities.
                return new ActivityComponentImpl(activity);
            }
        }

        /**
         * Per-activity component. It caches one analytics tracker and eleven factory providers,
         * and it serves as the parent of fragment and ViewModel components, which as inner classes
         * read its cached state directly.
         */
        private final class ActivityComponentImpl extends BaseActivity {

            /**
             * Used only to build the analytics tracker, so the tracker is tied to this activity
             * rather than to the application.
             */
            private final Activity activity;

            /**
             * This and the ten fields below each start null and are filled by their getter with an
             * ActivitySwitchingProvider carrying a fixed id from 0 to 10. The provider is cached,
             * but each get() on it builds a new factory.
             */
            private volatile Provider<AddMedicineViewModelFactory> addMedicineFactoryProvider;

            private volatile Provider<AddPackageViewModelFactory> addPackageFactoryProvider;

            private volatile Provider<ChatWindowViewModelFactory> chatWindowFactoryProvider;

            private volatile Provider<HomeViewModelFactory> homeFactoryProvider;

            private volatile Provider<LabViewModelFactory> labFactoryProvider;

            private volatile Provider<LoginViewModelFactory> loginFactoryProvider;

            private volatile Provider<QuestionViewModelFactory> questionFactoryProvider;

            private volatile Provider<SelectPatientViewModelFactory> selectPatientFactoryProvider;

            private volatile Provider<SignatureViewModelFactory> signatureFactoryProvider;

            private volatile Provider<SplashFactory> splashFactoryProvider;

            private volatile Provider<WritePrescriptionViewModelFactory> writePrescriptionFactoryProvider;

            /**
             * Per-activity sentinel for the analytics tracker. Because fragment components are
             * inner classes, every fragment under this activity component receives the same
             * tracker as the activity.
             */
            private volatile Object analyticsTracker = new MemoizedSentinel();

            /**
             * Builds the tracker on first use from the stored activity, then injects the session
             * preferences into it before publishing it. Later calls return the cached instance
             * without locking.
             */
            private AnalyticsTracker getAnalyticsTracker() {
                Object local = analyticsTracker;
                if (local instanceof MemoizedSentinel) {
                    synchronized (local) {
                        local = analyticsTracker;
                        if (local instanceof MemoizedSentinel) {
                            // The tracker is fully injected before it is assigned to the field, so
                            // no other thread can see it without its session object.
                            local = injectAnalyticsTracker(AnalyticsTrackerFactory.create(activity));
                            DoubleCheck.reentrantCheck(analyticsTracker, local);
                            analyticsTracker = local;
                        }
                    }
                }
                return (AnalyticsTracker) local;
            }

            /**
             * Builds a new factory on each call. It receives the repository provider rather than
             * the repository, so the repository is not built until the factory asks for it.
             */
            private AddMedicineViewModelFactory createAddMedicineViewModel() {
                return AddMedicineViewModelFactoryProvider.newInstance(getRepositoryProvider());
            }

            /**
             * Lazily creates the id 0 provider. getViewModelFactoryMap calls this from its lambda,
             * so the provider is created the first time an AddMedicineViewModel is requested.
             */
            private Provider<AddMedicineViewModelFactory> getAddMedicineFactoryProvider() {
                Provider<AddMedicineViewModelFactory> result = addMedicineFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(0);
                    addMedicineFactoryProvider = result;
                }
                return result;
            }

            /**
             * Like the add-medicine factory, it gets only the repository provider and is rebuilt
             * on every get() of its switching provider.
             */
            private AddPackageViewModelFactory createAddPackageViewModel() {
                return AddPackageViewModelFactoryProvider.newInstance(getRepositoryProvider());
            }

            /**
             * Id 1 maps to createAddPackageViewModel in ActivitySwitchingProvider.get.
             */
            private Provider<AddPackageViewModelFactory> getAddPackageFactoryProvider() {
                Provider<AddPackageViewModelFactory> result = addPackageFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(1);
                    addPackageFactoryProvider = result;
                }
                return result;
            }

            /**
             * Needs both the repository and the ContextGuard, passed as providers so neither
             * singleton is built until the chat window ViewModel uses it.
             */
            private ChatWindowViewModelFactory createChatWindowViewModel() {
                return ChatWindowViewModelFactoryProvider.create(getRepositoryProvider(), getPreferencesProvider());
            }

            /**
             * Id 2 maps to createChatWindowViewModel; the id here and the switch case must agree.
             */
            private Provider<ChatWindowViewModelFactory> getChatWindowFactoryProvider() {
                Provider<ChatWindowViewModelFactory> result = chatWindowFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(2);
                    chatWindowFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the ApiFactory singleton, supplied through its provider.
             */
            private HomeViewModelFactory createHomeViewModel() {
                return HomeViewModelFactoryProvider.create(getApiServiceProvider());
            }

            /**
             * Id 3 maps to createHomeViewModel.
             */
            private Provider<HomeViewModelFactory> getHomeFactoryProvider() {
                Provider<HomeViewModelFactory> result = homeFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(3);
                    homeFactoryProvider = result;
                }
                return result;
            }

            /**
             * Like the home factory, it depends only on the ApiFactory provider.
             */
            private LabViewModelFactory createLabViewModel() {
                return LabViewModelFactoryCreator.newInstance(getApiServiceProvider());
            }

            /**
             * Id 4 maps to createLabViewModel.
             */
            private Provider<LabViewModelFactory> getLabFactoryProvider() {
                Provider<LabViewModelFactory> result = labFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(4);
                    labFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the ApiFactory provider, as do the home, lab and splash factories.
             */
            private LoginViewModelFactory createLoginViewModel() {
                return LoginViewModelFactoryProvider.create(getApiServiceProvider());
            }

            /**
             * Id 5 maps to createLoginViewModel.
             */
            private Provider<LoginViewModelFactory> getLoginFactoryProvider() {
                Provider<LoginViewModelFactory> result = loginFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(5);
                    loginFactoryProvider = result;
                }
                return result;
            }

            /**
             * A new map is built on every call, but the factory providers its entries read are cached
             * per activity component, so all maps from one component share them. Each entry creates its
             * ViewModel with the given handle; getViewModelFactory reads only the keys.
             */
            private Map<String, Provider<ViewModel>> getViewModelFactoryMap(SavedStateHandle savedStateHandle) {
                // The 11 is the expected number of entries and matches the eleven puts below.
                // Adding a ViewModel means adding a put and raising this count.
                MapBuilder<String, Provider<ViewModel>> mapBuilder = MapBuilder.newMapBuilder(11);
                // Keys are fully qualified ViewModel class names. Hilt matches them against the
                // requested class's name, so renaming or moving a ViewModel class without updating
                // its key string makes it unresolvable. Example: requesting HomeViewModel finds
                // its key, runs its lambda, creates the id 3 provider if needed, builds a new
                // HomeViewModelFactory from the ApiFactory provider, and calls create with the
                // captured handle.
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineViewModel", () -> getAddMedicineFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageViewModel", () -> getAddPackageFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel", () -> getChatWindowFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.home.HomeViewModel", () -> getHomeFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.lab_test.LabViewModel", () -> getLabFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.onbording.login.LoginViewModel", () -> getLoginFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.consult.QuestionViewModel", () -> getQuestionFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientViewModel",
                        () -> getSelectPatientFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureViewModel",
                        () -> getSignatureFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.splash.SplashViewModel", () -> getSplashFactoryProvider().get().create(savedStateHandle));
                mapBuilder.put("com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionViewModel", () -> getWritePrescriptionFactoryProvider().get().create(savedStateHandle));
                // Lambdas are not run while building, so no factory or singleton is created just
                // by building the map.
                return mapBuilder.build();
            }

            /**
             * The key set it passes tells Hilt which ViewModel classes are created through the
             * ViewModel component; classes not in the set fall back to the default factory.
             */
            private DefaultViewModelFactories.InternalFactoryFactory getViewModelFactory() {
                // This factory is built on each call. The activity or fragment that asks for it
                // passes itself in, so both use the same keys and the same map.
                return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                        ApplicationContextModule_ProvideApplicationFactory.provideApplication(appContext), getViewModelFactoryMap(null).keySet(), new ViewModelCBuilder());
            }

            /**
             * Needs the repository and ContextGuard providers, the same pair the chat window
             * factory uses.
             */
            private QuestionViewModelFactory createQuestionViewModel() {
                return QuestionViewModelFactoryProvider.create(getRepositoryProvider(), getPreferencesProvider());
            }

            /**
             * Id 6 maps to createQuestionViewModel.
             */
            private Provider<QuestionViewModelFactory> getQuestionFactoryProvider() {
                Provider<QuestionViewModelFactory> result = questionFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(6);
                    questionFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the repository provider.
             */
            private SelectPatientViewModelFactory createSelectPatientViewModel() {
                return SelectPatientViewModelFactoryCreator.create(getRepositoryProvider());
            }

            /**
             * Id 7 maps to createSelectPatientViewModel.
             */
            private Provider<SelectPatientViewModelFactory> getSelectPatientFactoryProvider() {
                Provider<SelectPatientViewModelFactory> result = selectPatientFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(7);
                    selectPatientFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the repository provider.
             */
            private SignatureViewModelFactory createSignatureViewModel() {
                return SignatureViewModelFactoryCreator.create(getRepositoryProvider());
            }

            /**
             * Id 8 maps to createSignatureViewModel.
             */
            private Provider<SignatureViewModelFactory> getSignatureFactoryProvider() {
                Provider<SignatureViewModelFactory> result = signatureFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(8);
                    signatureFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the ApiFactory provider.
             */
            private SplashFactory createSplashViewModel() {
                return SplashFactoryCreator.create(getApiServiceProvider());
            }

            /**
             * Id 9 maps to createSplashViewModel.
             */
            private Provider<SplashFactory> getSplashFactoryProvider() {
                Provider<SplashFactory> result = splashFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(9);
                    splashFactoryProvider = result;
                }
                return result;
            }

            /**
             * Depends only on the repository provider.
             */
            private WritePrescriptionViewModelFactory createWritePrescriptionViewModel() {
                return WritePrescriptionViewModelFactoryProvider.newInstance(getRepositoryProvider());
            }

            /**
             * Id 10 is the highest id that ActivitySwitchingProvider.get handles; any larger id
             * reaches its default branch.
             */
            private Provider<WritePrescriptionViewModelFactory> getWritePrescriptionFactoryProvider() {
                Provider<WritePrescriptionViewModelFactory> result = writePrescriptionFactoryProvider;
                if (result == null) {
                    result = new ActivitySwitchingProvider<>(10);
                    writePrescriptionFactoryProvider = result;
                }
                return result;
            }

            /**
             * Sets the three base-activity fields: the per-activity tracker, the shared session
             * preferences and the shared repository. The first two calls may build their objects,
             * and the repository call then reuses the session object already cached.
             */
            private com.ixvarex.myupchardoctor.ui.base.BaseActivity injectBaseActivity(com.ixvarex.myupchardoctor.ui.base.BaseActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            /**
             * Like every per-activity injector below, this repeats the same three base-activity
             * assignments. The separate methods exist only because inject is overloaded per
             * declared type.
             */
            private BookLabTest_ProviderDetails injectProviderDetails(BookLabTest_ProviderDetails param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private ChatActivity injectChatActivity(ChatActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabDashboardActivity injectLabDashboardActivity(LabDashboardActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabOrderOverviewActivity injectLabOrderOverviewActivity(LabOrderOverviewActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabOrderOverviewDetailsActivity injectLabOrderOverviewDetailsActivity(LabOrderOverviewDetailsActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private MyLabOrderActivity injectMyLabOrderActivity(MyLabOrderActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LabPackageSearchActivity injectLabPackageSearchActivity(LabPackageSearchActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private PdfViewActivity injectPdfViewActivity(PdfViewActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private FeedsListActivity injectFeedsListActivity(FeedsListActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private Splash injectSplash(Splash param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private AddPackageActivity injectAddPackageActivity(AddPackageActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private LoginActivity injectLoginActivity(LoginActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private SelectPatientActivity injectSelectPatientActivity(SelectPatientActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            private WritePrescriptionActivity injectWritePrescriptionActivity(WritePrescriptionActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            /**
             * Reached through injectInto rather than an inject overload, so callers must use that
             * method name for HomeActivity.
             */
            private HomeActivity injectHomeActivity(HomeActivity param) {
                BaseAppActivityInjector.injectAppDependency(param, getAnalyticsTracker());
                BaseAppActivityInjector.injectPreferences(param, getSessionManager());
                BaseAppActivityInjector.injectRepository(param, getRepository());
                return param;
            }

            /**
             * Java picks the overload by the argument's declared type at compile time. A subclass
             * passed as BaseActivity lands here, and because each injector sets the same three
             * fields, the result is the same either way.
             */
            @Override
            public void inject(com.ixvarex.myupchardoctor.ui.base.BaseActivity baseActivity) {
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

            /**
             * HomeActivity's entry point is named injectInto, not inject. A call to inject with a
             * HomeActivity argument resolves to the BaseActivity overload instead, which sets the
             * same three fields.
             */
            @Override
            public void injectInto(HomeActivity homeActivity) {
                injectHomeActivity(homeActivity);
            }

            /**
             * Called only from getAnalyticsTracker, before the tracker is cached, so the session
             * object is in place before anyone else can read the tracker.
             */
            private AnalyticsTracker injectAnalyticsTracker(AnalyticsTracker param) {
                AnalyticsInjector.injectSession(param, getSessionManager());
                return param;
            }

            /**
             * Hilt calls this to decide how ViewModels for this activity are made. The returned
             * factory draws on this component's cached factory providers.
             */
            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                // Returns a factory built on this call.
                return getViewModelFactory();
            }

            /**
             * Each fragment gets its own builder and component, but all of them share this
             * activity component's tracker and factory providers.
             */
            @Override
            public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
                return new FragmentComponentBuilder();
            }

            // Dispatches each binding id to the matching activity-scoped factory.
            private final class ActivitySwitchingProvider<T> implements Provider<T> {

                private final int id;

                ActivitySwitchingProvider(int id) {
                    this.id = id;
                }

                @Override
                @SuppressWarnings("unchecked")
                public T get() {
                    // Ids are assigned by the provider getters above, 0 to 10 in the order of the
                    // map entries. Each case must return the type its getter declares, because the
                    // unchecked cast cannot catch a mismatch.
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

                        // Only an id outside 0 to 10 reaches this branch, and none of the getters
                        // above assigns one.
                        default:
                            throw new AssertionError(id);
                    }
                }
            }

            /**
             * Private: only ActivityComponentBuilder.build creates instances, after checking that
             * the activity is set.
             */
            private ActivityComponentImpl(Activity activityParam) {
                this.activity = activityParam;
            }

            /**
             * Hilt fills this builder with the SavedStateHandle of the ViewModel being created. A
             * new builder comes from each getViewModelFactory call.
             */
            private final class ViewModelCBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
                private SavedStateHandle savedStateHandle;

                @Override
                public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
                    // A null handle throws here, so build() later sees either a real handle or an
                    // unset field.
                    this.savedStateHandle = Preconditions.checkNotNull(handle);
                    return this;
                }

                @Override
                public ViewModelComponent build() {
                    // Throws if savedStateHandle() was never called, because every map entry
                    // passes the handle to its factory's create.
                    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
                    return new ViewModelCImpl(savedStateHandle);
                }
            }

            /**
             * Exists for one ViewModel creation: it exposes the map bound to its own handle, so
             * each ViewModel gets the state saved for it and not one meant for another.
             */
            private final class ViewModelCImpl implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
                private final SavedStateHandle savedStateHandle;

                private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {
                    this.savedStateHandle = savedStateHandleParam;
                }

                @Override
                public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                    // Builds a new map bound to this handle on each call; the switching providers
                    // behind the entries are still the activity component's cached ones.
                    return getViewModelFactoryMap(savedStateHandle);
                }
            }

            /**
             * Same contract as the activity builder: set a non-null fragment before build(), or
             * build() throws.
             */
            private final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
                private Fragment fragment;

                @Override
                public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragmentParam) {
                    setFragment(fragmentParam);
                    return this;
                }

                public FragmentComponentBuilder setFragment(Fragment fragmentParam) {
                    // Rejects null immediately, so build() only ever sees a real fragment or an
                    // unset field.
                    Preconditions.checkNotNull(fragmentParam);
                    this.fragment = fragmentParam;
                    return this;
                }

                @Override
                public BaseScreen build() {
                    // The stored fragment is passed in before construction, so fragment() or setFragment
                    // must have been called first.
                    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
                    return new FragmentComponentImpl(fragment);
                }
            }

            /**
             * Per-fragment component. As an inner class of the activity component, it uses that
             * component's tracker and factory providers and the root singletons instead of keeping
             * its own.
             */
            private final class FragmentComponentImpl extends BaseScreen {

                private final Fragment fragment;

                /**
                 * Delegates to the activity component, so fragment and activity ViewModels are
                 * resolved against the same key set and the same cached factory providers.
                 */
                private DefaultViewModelFactories.InternalFactoryFactory createViewModelFactory() {
                    return getViewModelFactory();
                }

                /**
                 * Sets the same three fields the activity injectors set, using the injector for
                 * fragments. The tracker is the enclosing activity component's instance.
                 */
                private BaseFragment injectBaseFragment(BaseFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                /**
                 * Same three assignments as injectBaseFragment, kept separate for the
                 * ConsultFragment overload.
                 */
                private ConsultFragment injectConsultFragment(ConsultFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private ArticleDetailFragment injectArticleDetailFragment(ArticleDetailFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private ChatWindowFragment injectChatFragment(ChatWindowFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private FeedDetailsFragment injectFeedDetailsFragment(FeedDetailsFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private AddNumberFragment injectPrescriptionFragment(AddNumberFragment param) {
                    // AddNumberFragment goes through its own injector and receives only the
                    // tracker, not the session manager or the repository.
                    PrescriptionFragmentBinder.setHost(param, getAnalyticsTracker());
                    return param;
                }

                private QuestionFragment injectQuestionFragment(QuestionFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                private DashboardFragment injectDashboardFragment(DashboardFragment param) {
                    BaseAppFragmentInjector.injectAppDependency(param, getAnalyticsTracker());
                    BaseAppFragmentInjector.injectPreferences(param, getSessionManager());
                    BaseAppFragmentInjector.injectRepository(param, getRepository());
                    return param;
                }

                /**
                 * ConsultFragment's entry point is named inject3, so callers must use that name to
                 * reach this method.
                 */
                @Override
                public void inject3(ConsultFragment consultFragment) {
                    injectConsultFragment(consultFragment);
                }

                @Override
                public void inject(BaseFragment baseFragment) {
                    injectBaseFragment(baseFragment);
                }

                @Override
                public void inject(ArticleDetailFragment articleDetailFragment) {
                    injectArticleDetailFragment(articleDetailFragment);
                }

                @Override
                public void inject(FeedDetailsFragment feedDetailsFragment) {
                    injectFeedDetailsFragment(feedDetailsFragment);
                }

                @Override
                public void inject(FeedsTabsFragment feedsTabsFragment) {
                }

                @Override
                public void inject(MyInvoiceFragment myInvoiceFragment) {
                }

                /**
                 * ChatWindowFragment's entry point is named inject2, and it routes to
                 * injectChatFragment.
                 */
                @Override
                public void inject2(ChatWindowFragment chatFragment) {
                    injectChatFragment(chatFragment);
                }

                /**
                 * DashboardFragment's entry point is named injectFragment.
                 */
                @Override
                public void injectFragment(DashboardFragment fragment) {
                    injectDashboardFragment(fragment);
                }

                @Override
                public void inject(AddNumberFragment prescriptionFragment) {
                    injectPrescriptionFragment(prescriptionFragment);
                }

                @Override
                public void inject(QuestionFragment questionFragment) {
                    injectQuestionFragment(questionFragment);
                }

                /**
                 * Returns a factory built on this call, backed by the enclosing activity
                 * component's key set.
                 */
                @Override
                public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                    return createViewModelFactory();
                }

                /**
                 * Private: only FragmentComponentBuilder.build creates instances, after checking
                 * that the fragment is set.
                 */
                private FragmentComponentImpl(Fragment fragmentParam) {
                    this.fragment = fragmentParam;
                }
            }
        }
    }

    /**
     * Builds the service component. Set the service with service() or setService before calling build().
     */
    private final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        /**
         * Remains null until service() or setService is called; build() checks it before creating
         * the component.
         */
        private Service service;

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder service(Service serviceParam) {
            setService(serviceParam);
            return this;
        }

        /**
         * Returns a new component each time; its only injection uses the root session object, so
         * every service component shares one AppPreferences.
         */
        @Override
        public AbstractDoctorBase build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new MessagingServiceComponentImpl(service);
        }

        /**
         * Null throws here. The cast is a no-op because the parameter is already a Service.
         */
        public ServiceComponentBuilder setService(Service serviceParam) {
            Preconditions.checkNotNull(serviceParam);
            this.service = (Service)serviceParam;
            return this;
        }
    }

    /**
     * Service-level component. Its only injection sets the session preferences on the messaging
     * service.
     */
    private final class MessagingServiceComponentImpl extends AbstractDoctorBase {
        /**
         * The service gets only the root AppPreferences singleton, not the repository or a
         * tracker.
         */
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

    /**
     * Despite its name this class is the retained-component builder: each build() returns a new
     * retained component with its own lifecycle object.
     */
    private final class ActivityRetainedComponentImpl implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        @Override
        public BaseComponentHost build() {
            return new ActivityRetainedComponentBuilder();
        }
    }

    // Dispatches each binding id to the matching application-scoped singleton.
    private final class SwitchingProvider<T> implements Provider<T> {

        private final int id;

        SwitchingProvider(int id) {
            this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Ids 0, 1 and 2 come from getRepositoryProvider, getPreferencesProvider and
            // getApiServiceProvider. Each case returns the cached singleton, so repeated get()
            // calls on any provider return the same object.
            switch (id) {
                case 0:
                    return (T) getRepository();

                case 1:
                    return (T) getPreferences();

                case 2:
                    return (T) getApiService();

                // Only an id outside 0 to 2 reaches this branch, and the three provider getters
                // assign no such id.
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * Collects the modules for the root component. It has no setter for the network module, so
     * build() always creates a fresh one.
     */
    public static final class AppComponentBuilder {
        /**
         * Starts null and is filled by build() with a new NetworkModule.
         */
        private NetworkModule networkModule;

        private ApplicationContextModule appContext;

        /**
         * Required before build(); a null argument throws here instead of at build time.
         */
        public AppComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModuleParam) {
            Preconditions.checkNotNull(applicationContextModuleParam);
            this.appContext = (ApplicationContextModule)applicationContextModuleParam;
            return this;
        }

        /**
         * Fills in the network module, then requires the context module, throwing if
         * applicationContextModule was never called. Calling build() twice yields two separate
         * root components with separate singletons.
         */
        public AbstractDoctorScreen build() {
            // Only a missing value is replaced, so the network module is created once per builder
            // even if build() is called more than once.
            if (this.networkModule == null)
                this.networkModule = new NetworkModule();
            // Checked after the network module is created, so a missing context module still fails
            // with an exception before any component exists.
            Preconditions.checkBuilderRequirement(this.appContext, ApplicationContextModule.class);
            return new AppComponentImpl(this.networkModule, this.appContext);
        }

        /**
         * Private so that instances come only from AppComponentImpl.builder().
         */
        private AppComponentBuilder() {
        }
    }
}
