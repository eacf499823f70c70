/*
 * The start: a stand-in for the device. It runs the app as a phone would, in Robolectric (its
 * host here): the Application from the manifest, then the launcher activity (or the activity named
 * by -Dstart.activity, with -Dstart.extras=key=value,...), against the backend stand-in
 * (stubs/backend) on the port R.string.baseUrl names. It idles the main looper and the background
 * work, follows the activities the app starts, prints what the screen shows and saves a PNG
 * screenshot to target/start/screen.png. -Dstart.signedIn=true stores a session first, as the app
 * stores it after sign-in (token, auth_token, isRegistrationComplete, stage from -Dstart.stage).
 * Run: mvn -q test -Dtest=StartRun   (not a test: surefire's default includes leave it out).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(8089, Paths.get(System.getProperty("start.data", "stubs/backend/data")));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Device.setUp(app);
            if (Boolean.getBoolean("start.signedIn")) Device.signIn(app, backend, Integer.getInteger("start.stage", 0));
            Intent intent;
            String activity = System.getProperty("start.activity");
            if (activity == null) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
                intent.setClassName(app, info.activityInfo.name);
            } else {
                intent = new Intent().setClassName(app, activity);
            }
            String extras = System.getProperty("start.extras", "");
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }

            Activity front = launch(intent);
            for (int hop = 0; hop < 5; hop++) {
                Intent next = shadowOf(front).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                front = launch(next);
            }

            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) if (Boolean.getBoolean("start.log") || item.type >= android.util.Log.WARN) System.out.println("LOG " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            System.out.println("== backend calls: " + backend.requests().stream().map(r -> r.method + " " + r.path).collect(java.util.stream.Collectors.joining(", ")));
            System.out.println("== activity in front: " + front.getClass().getName());
            print(front.getWindow().getDecorView(), front);
            View root = front.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start/screen.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Device.idle();
        GoogleAccount.run(activity);
        return activity;
    }

    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint() == null ? "" : "(hint) " + text.getHint();
            String id = view.getId() == View.NO_ID ? "-" : activity.getResources().getResourceEntryName(view.getId());
            if (shown.length() > 0) System.out.println(id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), activity);
        }
    }
}
