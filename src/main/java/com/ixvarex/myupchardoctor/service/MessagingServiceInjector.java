/*
 * Component contract that fills a MyFirebaseMessagingService's dependencies during onCreate.
 */
package com.ixvarex.myupchardoctor.service;

public interface MessagingServiceInjector {
  void inject(MyFirebaseMessagingService messagingService);
}
