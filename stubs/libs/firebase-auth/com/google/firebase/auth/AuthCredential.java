// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// by any registry here. Only the members the app calls, written from its callers.
package com.google.firebase.auth;

/**
 * What a sign-in presents: here the Google ID token of the account signing in.
 */
public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
