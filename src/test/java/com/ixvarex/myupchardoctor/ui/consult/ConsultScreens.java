/*
 * Base class for the consult screen tests. Before each test it starts a fresh stub backend on port
 * 8089 loaded from stubs/backend/data, prepares and signs in the device, and marks the network
 * online; after the test it stops the stub. Its helpers open Home or a thread's chat the way the
 * app reaches them, type and send a reply, find the next started activity of a given class, and
 * settle pending work with idle(). Tests call idle() after each action, because network replies
 * and socket pushes reach the views only once the main looper runs.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.ixvarex.myupchardoctor.R;

import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;
import start.Device;

/** Consult screens as the app reaches them: Home (its consult tab) and the chat it opens. */
abstract class ConsultScreens {
    /**
     * A new stub is assigned in each setUp, so the helpers always talk to the current test's
     * backend.
     */
    Backend backend;
    android.app.Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        // the phone is online: its network offers internet
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Only the internet capability is added; a test that sets an empty capability set makes
        // the app see itself offline.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void idle() throws InterruptedException {
        // Device.idle runs first, then the main looper runs its tasks due within 500 ms of virtual
        // time, so posted callbacks and short delays fire.
        Device.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    HomeActivity home(Intent extras) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtras(extras)).setup().get();
        idle();
        return home;
    }

    /** The next activity a started, skipping the system's (permission requests). */
    static Intent next(Activity a, Class<?> type) {
        Intent i;
        // Started intents are taken from the queue in order, so the ones skipped here are gone for
        // later calls; null is returned once the queue is empty.
        while ((i = shadowOf(a).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        return null;
    }

    /**
     * 54 characters, enough for the 20-character minimum that a first reply must meet.
     */
    static final String REPLY = "Please rest, drink fluids and take paracetamol 500 mg.";

    static void reply(ChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.question_answer_edit_text)).setText(text);
        // The reply button is tapped with whatever text was just set, so length and network checks
        // run on it.
        chat.findViewById(R.id.question_reply_button).performClick();
        idle();
    }

    /** The chat of a thread, opened as a notification or link opens it: Home fetches the thread. */
    ChatActivity chat(long threadId) throws InterruptedException {
        // The thread id is passed as a string extra, and Home fetches the thread before starting
        // the chat.
        HomeActivity home = home(new Intent().putExtra("question", true).putExtra("threadID", "" + threadId));
        // The chat is built from the intent Home actually started, so it gets every extra Home put
        // in.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(home, ChatActivity.class)).setup().get();
        idle();
        return chat;
    }
}
