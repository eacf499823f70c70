// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// by any registry here. Only the members the app calls, written from its callers. No Firebase
// server is asked: the user is read from the claims of the Google ID token signed in with.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * The user of the last successful sign-in, or null.
     */
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * Signs in with the ID token of the credential, a JWT whose payload names the account: "sub"
     * becomes the uid, and "email", "name", "phone_number" and "picture" the profile. A missing
     * or unreadable token fails the task.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String token = credential.idToken == null ? "" : credential.idToken;
            String[] parts = token.split("\\.");
            if (parts.length < 2) {
                throw new IllegalArgumentException("The credential has no ID token");
            }
            byte[] payload = Base64.decode(parts[1],
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            mCurrentUser = new FirebaseUser(claims.getString("sub"),
                    claims.optString("email", null), claims.optString("name", null),
                    claims.optString("phone_number", null),
                    picture == null ? null : Uri.parse(picture));
            return Tasks.forResult(new AuthResult() {
            });
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
