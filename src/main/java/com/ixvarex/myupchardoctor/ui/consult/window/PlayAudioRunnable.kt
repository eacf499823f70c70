/*
 * Toggles playback of a chat voice message. run() only hops to the UI thread, where PlayAudioTask
 * works on state shared through the fragment: its MediaPlayer, current item position, loaded URL
 * and progress, and the chat item flags the adapter draws. Tapping another item stops the old one
 * first. If nothing is playing and the URL is new, a fresh player is prepared asynchronously and
 * the task reruns when ready. Otherwise the player starts and progress polling is scheduled.
 * Tapping the item that is already playing pauses it.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.text.TextUtils
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import java.util.concurrent.TimeUnit

class PlayAudioRunnable(
    val fragment: ChatWindowFragment,
    val position: Int,
    val url: String
) : Runnable {
    override fun run() {
        ThreadUtils.runOnUiThread(PlayAudioTask(this))
    }


    /**
     * Touches the player, the chat data and the adapter, so it must run on the main thread.
     */
    class PlayAudioTask(private val runnable: PlayAudioRunnable) : Runnable {
        override fun run() {
            // Example: item 3 is playing and item 5 is tapped; item 3 is marked stopped and
            // redrawn, the player pauses, and flow continues to the start path for item 5.
            if (runnable.fragment.currentAudioPosition != runnable.position) {
                runnable.fragment.viewModelChat.chatData[runnable.fragment.currentAudioPosition].is_audio_playing = false
                runnable.fragment.viewModelChat.firebaseAdapter.notifyItemChanged(runnable.fragment.currentAudioPosition)
                if (runnable.fragment.mediaPlayer.isPlaying) {
                    runnable.fragment.mediaPlayer.pause()
                }
            }

            // Set before the checks below so the prepared callback and the progress runnable both
            // refer to the newly tapped item.
            runnable.fragment.currentAudioPosition = runnable.position

            if (!runnable.fragment.mediaPlayer.isPlaying) {
                // An empty URL, or the URL already loaded, reuses the current player, and start()
                // resumes it.
                if (!TextUtils.isEmpty(runnable.url) && runnable.url != runnable.fragment.audioUrl) {
                    // The old player is released and replaced, and its progress is reset because
                    // it belonged to the previous URL.
                    runnable.fragment.mediaPlayer.release()
                    runnable.fragment.mediaPlayer = MediaPlayer()
                    runnable.fragment.audioProgress = 0

                    runnable.fragment.mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    );
                    try {
                        runnable.fragment.mediaPlayer.setDataSource(runnable.url);
                    } catch (e: Exception) {
                        // On failure the new player stays unprepared and audioUrl is unchanged, so
                        // the next tap tries this URL again.
                        return
                    }
                    // prepareAsync() returns at once; when the source is ready this task runs
                    // again, and the same URL then starts the player in the branch below.
                    runnable.fragment.mediaPlayer.setOnPreparedListener {
                        runnable.fragment.audioUrl = runnable.url
                        this@PlayAudioTask.run()
                    }
                    runnable.fragment.mediaPlayer.prepareAsync()
                    return
                } else {
                    runnable.fragment.mediaPlayer.start()
                }

                // Seeks to the item's saved progress so a paused message continues where it
                // stopped.
                runnable.fragment.mediaPlayer.seekTo(runnable.fragment.viewModelChat.chatData[runnable.fragment.currentAudioPosition].audio_progress)

                runnable.fragment.audioDuration = runnable.fragment.mediaPlayer.duration
                runnable.fragment.audioProgress = runnable.fragment.mediaPlayer.currentPosition

                runnable.fragment.viewModelChat.chatData[runnable.position].audio_seek_bar_max =
                    runnable.fragment.audioDuration

                // Minutes, then the remaining seconds padded to two digits; for example 75500 ms
                // gives 1 minute and 75 - 60 = 15 seconds, shown as "1:15".
                runnable.fragment.viewModelChat.chatData[runnable.position].audio_start_duration_text = String.format(
                    "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(runnable.fragment.audioProgress.toLong()),
                    TimeUnit.MILLISECONDS.toSeconds(runnable.fragment.audioProgress.toLong()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(runnable.fragment.audioProgress.toLong()))
                )
                runnable.fragment.viewModelChat.chatData[runnable.position].audio_total_duration_text = String.format(
                    "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(runnable.fragment.audioDuration.toLong()),
                    TimeUnit.MILLISECONDS.toSeconds(runnable.fragment.audioDuration.toLong()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(runnable.fragment.audioDuration.toLong()))

                )

                runnable.fragment.viewModelChat.chatData[runnable.position].audio_progress =
                    runnable.fragment.audioProgress

                runnable.fragment.viewModelChat.chatData[runnable.position].is_audio_playing = true
                runnable.fragment.viewModelChat.firebaseAdapter.notifyItemChanged(runnable.position)

                // The fragment's progress runnable is first run 100 ms later and keeps the item's
                // seek bar and time text updated.
                runnable.fragment.handler.postDelayed(
                    runnable.fragment.createAudioProgressRunnable(runnable.fragment.handler, runnable.position),
                    100
                )
                return
            }
            // Reached only when the player is already playing the same item, since a different
            // item was paused above; this tap pauses it.
            runnable.fragment.viewModelChat.chatData[runnable.position].is_audio_playing = false
            runnable.fragment.viewModelChat.firebaseAdapter.notifyItemChanged(runnable.position)
            runnable.fragment.mediaPlayer.pause()
        }
    }
}
