/*
 * Runs as a foreground service that uploads a pending video file to S3 and then posts the video's
 * details to the API. It reports progress both in a notification and through local broadcasts.
 * onCreate builds the notification, goes foreground and reads the upload model saved in
 * AppPreferences; if there is no model or no temp file, it stops at once. Otherwise uploadFile
 * starts the transfer, whose listener drives showProgress, and on completion uploadVideo clears
 * the temp file and calls the post endpoint. Transfer errors and API errors go through
 * showFailure, and both success and failure end by stopping the service.
 */
package com.ixvarex.myupchardoctor.service

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.VideoModel.PostArticleOrVideoResponseModel
import com.ixvarex.myupchardoctor.api.Model.VideoModel.UploadVideoModel
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.video.fragment.VideoListFragment
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.NotificationHelper
import com.ixvarex.myupchardoctor.utils.S3ClientProvider

class HangingService : Service() {
    private var notifications: NotificationHelper? = null
    lateinit var builder: NotificationCompat.Builder
    /**
     * foregroundId is the ongoing notification bound to startForeground. completeId receives a
     * copy of the final state, so it remains after stopForeground(true) removes the foreground
     * one.
     */
    private val foregroundId = 898901
    private val completeId = 898902
private var sharedPref: AppPreferences? = null
    lateinit var context:Context
    lateinit var resultPendingIntent: PendingIntent
    companion object {
        private val TAG = HangingService::class.java.simpleName
        /**
         * Public so callers can send it; onStartCommand then only re-posts the foreground
         * notification.
         */
        val startAction = "ACTION_START_FOREGROUND_SERVICE"
        private val stopAction = "ACTION_STOP_FOREGROUND_SERVICE"
    }



    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onCreate() {
        super.onCreate()
        context=this
        sharedPref=AppPreferences.getInstance(context)
        notifications = NotificationHelper(context)

        val resultIntent: Intent = HomeActivity.createIntent(context)
        IntentUtils.withNewTaskFlags(resultIntent)
        // Tapping the notification opens HomeActivity in a new task. Request code 0 with
        // FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent.
        resultPendingIntent = PendingIntent.getActivity(
            this, 0, resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder = notifications!!.createNotificationBuilder(
            applicationContext.resources.getString(R.string.fm_upload_progress),
            true
        )
            .setContentTitle(applicationContext.resources.getString(R.string.app_name_notification))
            .setContentText(applicationContext.resources.getString(R.string.fm_upload_progress))
            .setAutoCancel(true)
            .setColor(android.graphics.Color.WHITE)
            .setContentIntent(resultPendingIntent)

        NotificationHelper.setNotificationDefaults(context, builder)

        // Goes foreground before checking for work, so the case with nothing to upload must cancel
        // the notification and stop right away.
        startForegroundNotification()
        val uploadVideoModel =sharedPref!!.uploadVideoModel
        // Both the saved model and its temp file are required to start an upload.
        if (uploadVideoModel!=null&&uploadVideoModel.getmFileTemp()!=null){
            uploadFile(uploadVideoModel)
        }else{
            notifications?.cancelNotification(foregroundId)
            stopService()
        }
    }


    private fun startForegroundNotification() {
      startForeground(foregroundId,builder.build())
    }

    /**
     * Sends the percentage as a non-failed broadcast and shows it on a bar with a maximum of 100.
     */
    private fun showProgress(progress: Int) {
        val download = Download()
        download.progress = progress
        broadcastUpdate(download, false)
        builder.setProgress(100, progress, false)
        builder.setContentText(applicationContext.resources.getString(R.string.fm_upload_progress))
        notifications!!.showNotificationBuilder(foregroundId, builder)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val action = intent.action
            if (action == startAction) {
               startForegroundNotification()
            } else if (action == stopAction) {
                stopService()
            }
        }
     return super.onStartCommand(intent, flags, startId)
    }


    private fun stopService() {
        // Removes the foreground notification before stopSelf ends the service.
        stopForeground(true)
        stopSelf()
        //Stop service
    }

    private fun showFailure() {
        try {
            val download = Download()
            // Failure still reports progress 100, with isFailed true, so receivers must check the
            // flag rather than the percentage.
            download.progress = 100
            broadcastUpdate(download, true)
            builder.setProgress(0, 0, false)
            builder.setContentText(applicationContext.resources.getString(R.string.postingFailed))
            notifications!!.showNotificationBuilder(foregroundId, builder)
            notifications!!.showNotificationBuilder(completeId, builder)
            stopService()
        } catch (ex: Exception) {
            Log.e(TAG, " ex " + ex.message)
        }
    }

    private fun uploadVideo() {
        // Shown once the S3 transfer has completed, while only the API post remains.
        showProgress(98)
        val uploadVideoModel = sharedPref!!.uploadVideoModel
        // The cleared temp file is saved before the API call, so a recreated service fails the
        // onCreate check and does not upload the file again.
        uploadVideoModel.setmFileTemp(null)
        sharedPref!!.saveUploadVideoModel(uploadVideoModel)
        // Reads the model back from preferences to get the request parameters.
        val postVideoApi =
            ApiClient.getInstance().authService.postvideo(
                sharedPref!!.uploadVideoModel
                    .parameters
            )
        // The request runs on the io scheduler, and its result is handled on the main thread.
        postVideoApi.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                    postArticleOrVideoResponseModel: PostArticleOrVideoResponseModel ->
                try {

                    val download = Download()
                    download.progress = 100

                    broadcastUpdate(download, false)

                    // The saved model is cleared only on success; after a failure it stays stored
                    // with a null temp file.
                    sharedPref!!.saveUploadVideoModel(null)

                    builder.setContentIntent(resultPendingIntent)
                    builder.setProgress(0, 0, false)
                    builder.setContentText(applicationContext.resources.getString(R.string.fm_posting_done))
                    notifications!!.showNotificationBuilder(foregroundId, builder)
                    notifications!!.showNotificationBuilder(completeId, builder)


                    stopService()
                } catch (ex: Exception) {
                    GlobalFunctions.logException(TAG, ex)
                }
            }, {
                throwable: Throwable ->
                Log.e(TAG, " " + throwable.message)
                showFailure()
            })
    }
    private fun uploadFile(uploadVideoModel: UploadVideoModel) {
        showProgress(1)
        val transferUtility = TransferUtility.builder().run {
            context(applicationContext)
            awsConfiguration(AWSMobileClient.getInstance().configuration)
            s3Client(S3ClientProvider.getClient(context))
            build()
        }

        // Uploads the model's file to the resource-named bucket under uploadFileName as the key,
        // readable by anyone.
        transferUtility.upload(
            getString(R.string.bucket),
            uploadVideoModel.uploadFileName,
            uploadVideoModel.file,
            CannedAccessControlList.PublicRead
        )
            .setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    if (TransferState.COMPLETED == state) {
                        uploadVideo()
                    } else if (TransferState.FAILED == state) {
                        showFailure()
                    }
                }

                override fun onProgressChanged(id: Int, current: Long, total: Long) {
                    // For example, current 512 and total 1024 give 0.5 × 100 = 50. A total of 0
                    // gives NaN, which converts to 0 and is ignored.
                    val percent = (current.toFloat() / total * 100).toInt()
                    // The range leaves 1 to the call at the start of uploadFile and 100 to
                    // completion, and only percentages inside it update the notification.
                    if (percent in 2..99) {
                        try {
                            showProgress(percent)

                        } catch (ex: Exception) {
                            GlobalFunctions.logException(TAG, ex)
                        }
                    }
                }

                // Errors and the FAILED state both end in showFailure.
                override fun onError(id: Int, exception: Exception) {
                   GlobalFunctions.logException(TAG, exception)
                    showFailure()
                }
            })



    }
    /**
     * VideoListFragment.UPLOAD_PROGRESS_ACTION receivers get the Download under "download" and the
     * failure flag under "isFailed".
     */
    private fun broadcastUpdate( download: Download,failed:Boolean?) {
        val intent = Intent(VideoListFragment.UPLOAD_PROGRESS_ACTION)
        intent.putExtra("download", download)
        intent.putExtra("isFailed", failed)
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

override fun onDestroy() {
    super.onDestroy()
}

}
