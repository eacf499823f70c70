/*
 * Part of the device stand-in (see StartRun): the Google account on the phone and Play services'
 * sign-in screen, which can't run here. The app starts that screen for a result
 * (GoogleSignInClient.getSignInIntent); answer() returns what it returns when the user picks the
 * account: a GoogleSignInAccount whose ID token carries the account's claims (sub, email, name,
 * phone_number), which the Firebase Auth stand-in (stubs/libs/firebase-auth) signs in with.
 * cancel() returns what it returns when the user backs out. -Dstart.google=email[,name[,phone]]
 * sets the account of a run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

public final class GoogleAccount {
    private GoogleAccount() {
    }

    /** The user picks this account (name and phone may be null); false if no sign-in screen was started. */
    public static boolean answer(Activity activity, String email, String name, String phone) throws Exception {
        ShadowActivity.IntentForResult asked = signInAsked(activity);
        if (asked == null) return false;
        JSONObject claims = new JSONObject().put("sub", "g" + Integer.toUnsignedString(String.valueOf(email).hashCode()))
                .put("email", email).put("name", name).put("phone_number", phone);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        // zaa: play-services-base's own factory (id, idToken, email, displayName, givenName,
        // familyName, photoUrl, expiry in seconds, obfuscated id, scopes), read with javap.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(claims.getString("sub"), idToken, email, name,
                null, null, null, Long.MAX_VALUE / 1000, claims.getString("sub"), Collections.emptySet());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        return true;
    }

    /** The user backs out of the account chooser; false if no sign-in screen was started. */
    public static boolean cancel(Activity activity) {
        ShadowActivity.IntentForResult asked = signInAsked(activity);
        if (asked == null) return false;
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        return true;
    }

    /** For a run with -Dstart.google set: taps the screen's Google sign-in button and picks that account. */
    public static boolean run(Activity front) throws Exception {
        String[] account = System.getProperty("start.google", "").split(",", -1);
        View button = front.findViewById(front.getResources().getIdentifier("sign_up_from_google", "id", front.getPackageName()));
        if (account[0].isEmpty() || button == null) return false;
        button.performClick();
        Device.idle();
        boolean answered = answer(front, account[0], account.length > 1 ? account[1] : null, account.length > 2 ? account[2] : null);
        Device.idle();
        return answered;
    }

    /** The sign-in screen the app started last (taken off both of Robolectric's started lists), or null. */
    private static ShadowActivity.IntentForResult signInAsked(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getClassName().contains(".auth.api.signin.")) return null;
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult asked;
        do asked = shadowOf(activity).getNextStartedActivityForResult(); while (!asked.intent.filterEquals(next));
        return asked;
    }
}
