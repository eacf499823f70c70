/*
 * Declares the single injection entry point that LoginBaseActivity calls for LoginActivity.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login;

public interface LoginComponent {

    void inject(LoginActivity loginActivity);

}
