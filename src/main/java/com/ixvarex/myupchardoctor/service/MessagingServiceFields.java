/*
 * Assigns an AppPreferences to a MyFirebaseMessagingService's package-private prefs field from
 * outside the class.
 */
package com.ixvarex.myupchardoctor.service;

import com.ixvarex.myupchardoctor.preference.AppPreferences;

public final class MessagingServiceFields {
  public static void setPrefs(MyFirebaseMessagingService instance, AppPreferences prefs) {
    instance.prefs = prefs;
  }
}
