package com.ixvarex.myupchardoctor.ui.feeds

import com.ixvarex.myupchardoctor.utils.TAG
import com.ixvarex.myupchardoctor.utils.GlobalFunctions.logThrowable
import io.reactivex.functions.Consumer

/**
 * Shared onError consumer that logs the failure under the utils TAG and does not rethrow it.
 */
internal class ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        logThrowable(TAG, throwable)
    }
}
