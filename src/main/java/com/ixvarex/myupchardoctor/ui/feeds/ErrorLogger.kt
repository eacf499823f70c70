package com.ixvarex.myupchardoctor.ui.feeds

import com.ixvarex.myupchardoctor.utils.LogTags
import com.ixvarex.myupchardoctor.utils.logThrowable
import io.reactivex.functions.Consumer

/**
 * Shared onError consumer that logs the failure under LogTags.tag and does not rethrow it.
 */
internal class ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        logThrowable(LogTags.tag, throwable)
    }
}
