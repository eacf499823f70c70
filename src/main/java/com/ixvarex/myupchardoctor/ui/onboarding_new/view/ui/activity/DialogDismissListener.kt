/*
 * Dialog click listener whose onClick does nothing with the dialog or pressed button.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.content.DialogInterface

object DialogDismissListener: DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
