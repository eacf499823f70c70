/*
 * Pairs an optional payload with a Status and message. The private constructor forces callers
 * through the factories, so SUCCESS and LOADING always have a null message.
 */
package com.ixvarex.myupchardoctor.utils

data class Resource<T> private constructor(
  val status: Status,
  val data: T?,
  val message: String?
) {

  companion object Factory {
    fun <T> success(data: T): Resource<T> {
      return Resource<T>(Status.SUCCESS, data, null)
    }

    fun <T> error(data: T?, message: String): Resource<T> {
      return Resource<T>(Status.ERROR, data, message)
    }

    fun <T> loading(data: T?): Resource<T> {
      return Resource<T>(Status.LOADING, data, null)
    }
  }
}
