/*
 * The three states a Resource can report.
 */
package com.ixvarex.myupchardoctor.utils

enum class Status {
  SUCCESS, ERROR, LOADING
}
