// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// by any registry here. Only the members the app calls, written from its callers.
package com.google.firebase.auth;

/**
 * The result of a successful sign-in; the app reads the user from FirebaseAuth instead.
 */
public interface AuthResult {
}
