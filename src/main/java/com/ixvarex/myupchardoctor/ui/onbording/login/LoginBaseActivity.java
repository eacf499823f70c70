/*
 * Injects a LoginActivity's members through Dagger Hilt before the base activity's onCreate runs.
 * The activity must itself act as a GeneratedComponentManager whose component is a LoginComponent,
 * and the instance must be a LoginActivity, or the casts throw ClassCastException.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login;

import android.os.Bundle;

import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class LoginBaseActivity extends BaseActivity {

    // Member injection runs only once per instance
    private boolean injected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so injected fields are already set when the base
        // class's setup runs.
        inject();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            LoginComponent component = (LoginComponent) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            component.inject((LoginActivity) this);
        }
    }
}
