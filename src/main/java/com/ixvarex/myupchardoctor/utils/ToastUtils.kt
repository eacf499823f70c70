/*
 * Shows short toasts from either a string resource or a plain string. Both are placed at the top
 * of the screen, offset 400 pixels down.
 */
package com.ixvarex.myupchardoctor.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

fun showToastResource(context: Context?, @StringRes msgId: Int) {

    val toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT)
    // toast.view can be null, so the safe call makes this lookup null rather than throwing.
    val toastTextView =
        toast.view?.findViewById<View>(android.R.id.message) as TextView?
    toast.setGravity(Gravity.TOP, 0, 400)
    toast.show()
}

fun showToastMessage(context: Context?, message: String?) {

    val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
    val toastTextView =
        toast.view?.findViewById<View>(android.R.id.message) as TextView?
    toast.setGravity(Gravity.TOP, 0, 400)
    toast.show()
}
}
