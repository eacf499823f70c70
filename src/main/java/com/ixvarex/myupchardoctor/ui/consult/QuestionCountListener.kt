/*
 * Receives the five per-category question counts that each successful list fetch reports.
 */
package com.ixvarex.myupchardoctor.ui.consult

interface QuestionCountListener {
    fun onCountsChanged(
        newCount: Int,
        tcNewCount: Int,
        unansweredCount: Int,
        followupCount: Int,
        patientAwaitedCount: Int
    )
}
