/*
 * Ignores the click, so the dialog's cancel button only closes the dialog.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
