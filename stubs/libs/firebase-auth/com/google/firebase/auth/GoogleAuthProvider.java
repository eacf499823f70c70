// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// by any registry here. Only the members the app calls, written from its callers.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * The credential of a Google account from its ID token. A sign-in by access token alone would
     * need Google's servers, so this stand-in keeps only the ID token.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
