/*
 * A dialog click listener that takes no action on a click.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int){
    }
}
