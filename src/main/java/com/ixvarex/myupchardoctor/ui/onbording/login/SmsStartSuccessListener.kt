/*
 * Ignores a successful SMS retriever start, since codes arrive through the broadcast receiver.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

import com.google.android.gms.tasks.OnSuccessListener

internal object SmsStartSuccessListener : OnSuccessListener<Void?> {
    override fun onSuccess(aVoid: Void?) {}
}
