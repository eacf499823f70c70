/*
 * Glide request manager that makes every builder it hands out an AppRequestBuilder and stores
 * every options object as AppRequestOptions. The as method creates the builder directly, and the
 * superclass versions of asBitmap, asDrawable, asGif and load build through as, which is why the
 * casts on their results hold. setRequestOptions converts plain options before storing them.
 */
package com.ixvarex.myupchardoctor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager that hands out {@link AppRequestBuilder}s and wraps all request options in
 * {@link AppRequestOptions}.
 */
public class AppGlideRequests extends RequestManager {

    public AppGlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Options that already have the app type are kept as they are; other options are copied
        // onto a new AppRequestOptions through apply, e.g. a plain centerCrop setting becomes an
        // AppRequestOptions that carries centerCrop.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public AppGlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        // Returns this rather than the superclass result, so a chain keeps the AppGlideRequests
        // type.
        super.addDefaultRequestListener(requestListener);
        return this;
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builders are created here, from the manager's glide and context fields with this manager
        // as owner.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (AppRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    /**
     * Sets the RequestBuilder to load a file.
     */
    public AppRequestBuilder<Drawable> loadFromFile(File file) {
        return (AppRequestBuilder<Drawable>) super.load(file);
    }

    /**
     * Sets the RequestBuilder to load a resource id.
     */
    public AppRequestBuilder<Drawable> loadFromResource(Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

}
