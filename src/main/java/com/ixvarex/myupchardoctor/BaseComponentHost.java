/*
 * Abstract Hilt activity-retained component type that combines the interfaces Hilt needs to build
 * activity components and track the retained lifecycle, and declares no members.
 */
package com.ixvarex.myupchardoctor;

public abstract class BaseComponentHost implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
    }
