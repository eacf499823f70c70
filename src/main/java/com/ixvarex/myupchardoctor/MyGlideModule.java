/*
 * Empty AppGlideModule subclass: it overrides nothing, so Glide runs with its default settings.
 */
package com.ixvarex.myupchardoctor;

import com.bumptech.glide.module.AppGlideModule;

public final class MyGlideModule extends AppGlideModule {
}
