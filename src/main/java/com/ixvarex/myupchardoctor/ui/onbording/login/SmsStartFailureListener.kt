/*
 * Logs under loginTag why the SMS retriever failed to start. Login continues, but the code must be
 * typed by hand.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

internal object SmsStartFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e(loginTag, " success error " + e.message)
    }
}
