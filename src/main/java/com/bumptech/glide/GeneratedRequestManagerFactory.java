/*
 * Builds each request manager as an AppGlideRequests, passing on unchanged the Glide instance,
 * lifecycle, tree node and context that RequestManagerRetriever supplies.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ixvarex.myupchardoctor.AppGlideRequests;

/**
 * Glide's generated factory of the app's request managers.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    // Every call builds a new instance; nothing is cached here.
    return new AppGlideRequests(glide, lifecycle, treeNode, context);
  }
}
