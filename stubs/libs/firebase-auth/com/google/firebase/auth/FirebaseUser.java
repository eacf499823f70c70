// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// by any registry here. Only the members the app calls, written from its callers.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * The signed-in user: the profile of the Google account it signed in with.
 */
public class FirebaseUser {

    private final String mUid;
    private final String mEmail;
    private final String mDisplayName;
    private final String mPhoneNumber;
    private final Uri mPhotoUrl;

    FirebaseUser(String uid, String email, String displayName, String phoneNumber, Uri photoUrl) {
        mUid = uid;
        mEmail = email;
        mDisplayName = displayName;
        mPhoneNumber = phoneNumber;
        mPhotoUrl = photoUrl;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
