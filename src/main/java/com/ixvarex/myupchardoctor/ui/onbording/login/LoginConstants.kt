/*
 * Declares the log tag string used for login-screen logging in this package.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

val loginTag = "LoginActivity"
