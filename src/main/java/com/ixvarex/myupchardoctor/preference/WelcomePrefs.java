package com.ixvarex.myupchardoctor.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the private "ixvaRexWelcome" preferences file, apart from the default file AppPreferences
 * uses.
 */
public class WelcomePrefs {
    SharedPreferences prefs;
    int flag = 0;

    public WelcomePrefs(Context context){
        prefs = context.getSharedPreferences("ixvaRexWelcome",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
    }
}
