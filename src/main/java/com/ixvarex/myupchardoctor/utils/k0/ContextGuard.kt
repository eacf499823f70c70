/*
 * Declares a class that takes a Context but stores no property.
 */
package com.ixvarex.myupchardoctor.utils.k0

import android.content.Context

class ContextGuard(context: Context)
