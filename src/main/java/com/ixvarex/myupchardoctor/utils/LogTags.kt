package com.ixvarex.myupchardoctor.utils

/**
 * Top-level log tag; only code in this file can reassign it.
 */
var TAG = "LatLongUtils"
    private set
