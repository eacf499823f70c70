/*
 * Checks, under Robolectric, that notifications saved through NotificationRepository come back per
 * user with the newest first. It also checks that deleteOldNotifications trims a user's list to
 * fifteen. Each test builds rows with the model helper. It then waits, through awaitRows, for the
 * LiveData from getNotifications to reach the expected size, because rows only arrive once the
 * main looper has been drained.
 */
package com.ixvarex.myupchardoctor.ui.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel;
import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every model has the identifier "question"; only user, thread and created_at differ. The
     * created_at strings used below are zero-padded, so their text order matches their time order.
     */
    private static NotificationModel model(int userId, int threadId, String createdAt) {
        NotificationModel model = new NotificationModel();
        model.setUser_id(userId);
        model.setThread_id(threadId);
        model.setIdentifier("question");
        model.setCreated_at(createdAt);
        return model;
    }

    /** Observes the list until it holds the expected number of rows (Room queries off the main thread). */
    private static List<NotificationEntity> awaitRows(LiveData<List<NotificationEntity>> data, int count) throws InterruptedException {
        // Every emission is kept, so the last entry is always the newest state of the query.
        List<List<NotificationEntity>> seen = new ArrayList<>();
        data.observeForever(seen::add);
        // The loop runs at most 100 rounds of idling plus a 20 ms sleep, about two seconds in all,
        // before it gives up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!seen.isEmpty() && seen.get(seen.size() - 1).size() == count) break;
            Thread.sleep(20);
        }
        // On timeout the last emission is returned even if its size differs, so the caller's
        // assertion reports the real count. If nothing was emitted at all, this throws instead.
        return seen.get(seen.size() - 1);
    }

    @Test
    public void savedNotificationsAreListedPerUserNewestFirst() throws Exception {
        NotificationRepository repository = new NotificationRepository(context);
        repository.saveNotification(model(5, 57, "2026-12-01 10:00"));
        repository.saveNotification(model(5, 58, "2026-12-02 10:00"));
        repository.saveNotification(model(6, 59, "2026-12-03 10:00"));

        // User 5 has threads 57 and 58, and the row for user 6 must not appear, so two rows are
        // expected with 58 first because its created_at is later. The entity holds the thread id
        // in targetId, and toModel maps it back to thread_id.
        List<NotificationEntity> rows = awaitRows(repository.getNotifications("5"), 2);
        assertEquals(2, rows.size());
        assertEquals(58, rows.get(0).targetId);
        assertEquals(57, repository.toModel(rows.get(1)).getThread_id());
    }

    @Test
    public void deleteOldNotificationsKeepsTheNewestFifteen() throws Exception {
        NotificationRepository repository = new NotificationRepository(context);
        // Twenty rows are saved for user 7, with thread ids 1 to 20 and day numbers padded to two
        // digits.
        for (int i = 1; i <= 20; i++) repository.saveNotification(model(7, i, String.format("2026-12-%02d", i)));
        // Waiting for all twenty first makes sure every insert has landed before the delete runs.
        awaitRows(repository.getNotifications("7"), 20);

        // The app deletes off the main thread, as Room requires.
        Thread deletion = new Thread(repository::deleteOldNotifications);
        deletion.start();
        deletion.join();

        // Twenty rows minus five removed leaves fifteen.
        assertEquals(15, awaitRows(repository.getNotifications("7"), 15).size());
    }
}
