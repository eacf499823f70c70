/*
 * Holds a numeric status and an optional message, which default to 0 and null.
 */
package com.ixvarex.myupchardoctor.api.Model

class StatusCheck {
    var status: Int = 0
    var message:String?=null
}
