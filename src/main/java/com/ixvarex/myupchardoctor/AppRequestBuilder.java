/*
 * Narrows the return type of Glide's fluent builder methods to AppRequestBuilder, so a chain keeps
 * the app type. Each override calls super and casts the result; the casts hold because the
 * superclass returns this builder or a clone of it, and a clone keeps the runtime class.
 * applyFirstPreset and applySecondPreset expose two superclass options under other names.
 */
package com.ixvarex.myupchardoctor;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * All requests started with this request builder will use {@link AppRequestOptions} by
 * default.
 *
 * @param <TranscodeType> The type of resource this request will attempt to decode and transcode
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{

    /**
     * Package-private, so code outside this package gets builders through AppGlideRequests instead
     * of constructing them.
     */
    AppRequestBuilder(Glide glide,
                      RequestManager requestManager,
                      Class<TranscodeType> transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // listener replaces any earlier listeners on the request, while addListener below adds one
        // to them.
        return (AppRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Merges the given options into this builder's own; only options set on the argument overwrite
     * existing ones.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * The cast holds because cloning copies the runtime class, so a clone of an AppRequestBuilder
     * is one too.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    /**
     * Not an override: exposes the superclass disallowHardwareConfig() under this name with the narrowed return type.
     */
    public AppRequestBuilder<TranscodeType> applyFirstPreset() {
        // With hardware bitmaps turned off, the decoded bitmap stays in ordinary memory, so it can
        // be drawn on a software Canvas or have its pixels read.
        return (AppRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        // The resource is shown if the load fails.
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * Not an override: exposes the superclass fitCenter() under this name with the narrowed return type.
     */
    public AppRequestBuilder<TranscodeType> applySecondPreset() {
        // fitCenter scales the image, keeping its aspect ratio, until it fits inside the target;
        // e.g. a 400x200 image in a 100x100 target becomes 100x50.
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> format(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (AppRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * The load overloads set the model the request fetches, and each returns the app type, so
     * options can follow in the same chain.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * The optional transformations apply only to resource types that can be transformed and skip
     * the others instead of failing.
     */
    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        super.optionalCenterCrop();
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Fixes the decode size in pixels whatever the target view's size is; e.g. override(200,
        // 100) decodes for 200x100.
        return (AppRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int priority) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Stores a typed value under its Option key and replaces any value already set for that
        // key.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        // The key becomes part of the cache key, so a changed key triggers a new load instead of
        // returning the cached result.
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by a factor between 0 and 1; e.g. 0.5 on a 200x200 target loads
        // at 100x100.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses the in-memory cache for this load only; disk caching is set separately
        // through diskCacheStrategy.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }
}
