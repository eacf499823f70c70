package com.ixvarex.myupchardoctor.utils.j0

/**
 * These are the states carried by Resource. Each factory method sets exactly one.
 */
enum class Status {
  SUCCESS, ERROR, LOADING
}
