/*
 * Options subclass whose overrides only narrow each fluent method's return type to
 * AppRequestOptions by casting the superclass result. The casts hold because the superclass
 * returns either this object or, after autoClone, a clone, and clone keeps the runtime class.
 * AppGlideRequests.setRequestOptions converts any other options to this type through apply before
 * storing them. After lock, a setter call throws unless autoClone is on; with autoClone on, each
 * call works on a copy and returns it.
 */
package com.ixvarex.myupchardoctor;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;

/**
 * All options in this request options extension must be applied to all requests built in this
 * application.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public AppRequestOptions circleCrop() {
        // Crops to a circle inscribed in the image's shorter side; e.g. a 100x60 image yields a
        // circle 60 across.
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions error(int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        // Returns the superclass result, which may be a copy when auto-clone is set.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        // Fixes the decode size in pixels, independent of the target view.
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(int priority) {
        return (AppRequestOptions) super.placeholder(priority);
    }

    @Override
    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Copies onto this object only the options that were explicitly set on other, so a plain
        // RequestOptions turns into an AppRequestOptions with the same settings.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions lock() {
        // After lock, changing these options throws unless autoClone is also set.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions autoClone() {
        // Locks the options but makes each later change return a modified copy instead of
        // throwing.
        return (AppRequestOptions) super.autoClone();
    }
}
