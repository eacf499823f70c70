/*
 * Holds one shared dialog click listener that cancels the clicked dialog.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.content.DialogInterface

val CancelDialogListener = DialogInterface.OnClickListener({ di: DialogInterface, _: Int -> di.cancel() })
