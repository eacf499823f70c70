/*
 * A set of static helpers with no shared state beyond a log tag and a public flag. They cover
 * logging that copies messages to Logcat and the Crashlytics log, stream copying from content
 * URIs, activity and fragment liveness checks, keyboard and toast display, and small formatters
 * for time slots, day names, joined lists, durations and Base64 images. Each method works only on
 * its arguments, and several cast the Context to Activity.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GlobalFunctions {

    private static String tag = "GlobalFunctionsClass";
    public static boolean enabled=false;

    static {
        new ArrayList<String>() {{
            add("Nutritionist");
            add("Dietician");
        }};
        new Gson();
    }



    public static void logVerbose(String tag, String msg){
        Log.v(tag,msg);
    }

    public static void logDebug(String tag, String msg){
        Log.d(tag,msg);
    }

    /**
     * Only the message text is recorded, not the stack trace, and a null exception is ignored;
     * logError and logThrowable follow the same pattern.
     */
    public static void logException(String tag, Exception ex){
        if(ex!=null){
            FirebaseCrashlytics.getInstance().log(""+ex.getMessage());
            logVerbose(tag,""+ex.getMessage());
        }
    }

    public static void logError(String tag, String message){
        if(message!=null){
            FirebaseCrashlytics.getInstance().log(""+ message);
            logVerbose(tag,""+ message);
        }
    }

    public static void logThrowable(String tag, Throwable throwable){
        if(throwable!=null){
            FirebaseCrashlytics.getInstance().log(""+throwable.getMessage());
            logVerbose(tag,""+throwable.getMessage());
        }
    }

    // Reports only while the activity is still alive
    public static void logThrowableIfAlive(Throwable throwable, Activity activity){
        if(isActivityAlive(activity) && throwable!=null){
            FirebaseCrashlytics.getInstance().log(""+throwable.getMessage());
        }
    }

    /**
     * An IOException is logged and passed on to the caller, so a failed copy is not taken for a
     * saved file.
     */
    public static void saveUriToFile(Uri sourceUri, File destination,Context context) throws IOException {
        // try-with-resources closes both streams before the catch runs, so nothing is left open
        // when the exception is rethrown.
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(destination)) {
            copyStream(in, out);
        }catch (IOException e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(""+e.getMessage());
            throw e;
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Reads until -1 and writes only the bytes read; neither stream is closed here, which
        // stays with the caller.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * False when containerActivity is null; otherwise the result of fragment.isAdded().
     */
    public static boolean isFragmentAttached(Fragment fragment, Activity containerActivity) {
        boolean isFrAttached = true;
        if(containerActivity==null)
        {
            isFrAttached=false;
        }
        else  if(!fragment.isAdded())
        {
            isFrAttached=false;
        }
        else
        {
            isFrAttached = true;
        }

        return isFrAttached;
    }


    public static void hideKeyboard(Context mContext, View etsearch) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.HIDE_IMPLICIT_ONLY, so a keyboard the user opened
        // explicitly stays up.
        imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 1);
    }

    public static void showKeyboard(Context mContext, View etsearch) {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus.
        etsearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etsearch, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isActivityAlive(Context context) {


        // Application and service contexts return false, so callers treat them as not alive.
        if (context != null && context instanceof Activity) {
            return !((Activity)context).isFinishing();
        } else {
            return false;
        }


    }

    public static boolean isEmptyOrUserUrl(Context context, String url) {
        // True for an empty URL, or for one equal, ignoring case, to the user_url string resource.
        return TextUtils.isEmpty(url) || !TextUtils.isEmpty(url) && url.equalsIgnoreCase(context.getString(R.string.user_url));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static void showToastRes(String tag, Context mContext, int msgId) {
        // Both toast helpers show for the long duration and centre the toast on screen.
        Toast toast = Toast.makeText(mContext,
                msgId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastText(String tag, Context mContext, String msg) {
        Toast toast = Toast.makeText(mContext,
                msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String capitalize(final String line) {
        // Only the first character is upper-cased and the rest is left unchanged: "dr smith"
        // becomes "Dr smith", and null or "" gives "".
        return TextUtils.isEmpty(line) ? "" : line.substring(0, 1).toUpperCase() + line.substring(1);
    }

    public static HashMap<String, String> getLanguageMap() {

        // A fresh map is built on each call, keyed by two-letter language code, with English
        // language names as values.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("hi", "Hindi");
        hashMap.put("mr", "Marathi");
        hashMap.put("ur", "Urdu");
        hashMap.put("bn", "Bengali");
        hashMap.put("ta", "Tamil");
        hashMap.put("te", "Telugu");
        hashMap.put("gu", "Gujarati");
        hashMap.put("kn", "Kannada");
        hashMap.put("ml", "Malayalam");
        hashMap.put("ne", "Nepali");
        hashMap.put("pa", "Punjabi");
        hashMap.put("as", "Assamese");
        hashMap.put("ar", "Arabic");
        return hashMap;
    }

    public static List<String> getYears() {
        List<String> years = new ArrayList<>();

        Calendar calender = Calendar.getInstance();

        int toCalender = calender.get(Calendar.YEAR), fromCalender = 1950;

        int i = 0;

        for (int cal = fromCalender; cal <= toCalender; cal++) {

            years.add(Integer.toString(i));

            i++;

        }

        return years;
    }

    public static List<String> getPercentages() {
        List<String> list = new ArrayList<>();
        list.add("05%");
        list.add("12%");
        list.add("18%");
        list.add("28%");
        return list;
    }

    public static String encodeBitmapToBase64(Bitmap profileImage){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG at quality 75, and NO_WRAP keeps the Base64 output on one line with no line breaks.
        profileImage.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = android.util.Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
        Log.v(tag,"Base 64 image..."+encodedImage);

        return encodedImage;
    }

    public static List<String> getTimeSlots(String time) {
        List<String> toTime = new ArrayList<>();
        // Slots start at 7:00 today and step by 30 minutes until the date rolls over. That gives
        // 34 entries from "07:00 AM" to "11:30 PM", after the caller's time placed first, for 35
        // in total.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int Start_Date = calendar.get(Calendar.DATE);
        toTime.add(time);
        System.out.println("Start_Date= " + Start_Date);
        System.out.println("Calender_Date= " + calendar.get(Calendar.DATE));
        while (calendar.get(Calendar.DATE) == Start_Date) {
            System.out.println(dateFormat.format(calendar.getTime()));
            toTime.add(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.MINUTE, 30);
        }

        return toTime;
    }

    public static String joinStrings(List<String> stringList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (stringList != null) {
            for (String str : stringList) {
                // Empty strings are skipped and the trailing comma is removed: ["a", "", "b"]
                // gives "a,b", and an empty or null list gives "".
                if (!str.isEmpty()) {
                    GlobalFunctions.logVerbose("TAG0,", "String.." + str);
                    stringBuilder.append(str).append(",");
                }
            }
        }

        if (stringBuilder.length() > 0) {
            return stringBuilder.substring(0, stringBuilder.length() - 1).toString();
        } else {
            return "";
        }

    }

    public static String toShortDayNames(List<String> stringList) {
        StringBuilder stringBuilder = new StringBuilder();
        if (stringList != null) {
            for (String str : stringList) {
                if (!str.isEmpty()) {
                    // Each full day name is parsed in the default locale and reformatted short.
                    // Names that fail to parse are skipped, so ["Monday", "xyz", "Friday"] gives
                    // "Mon, Fri" in English.
                    SimpleDateFormat formatFullDay = new SimpleDateFormat("EEEE");
                    Date date = null;
                    try {
                        date = formatFullDay.parse(str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    SimpleDateFormat formatShortDay = new SimpleDateFormat("EEE");
                    String shortDayName = formatShortDay.format(date);

                    GlobalFunctions.logVerbose("TAG0,", "String.." + str);
                    stringBuilder.append(shortDayName).append(", ");
                }


            }
        }

        if (stringBuilder.length() > 0) {
            // drop the trailing ", " separator
            return stringBuilder.substring(0, stringBuilder.length() - 2).toString();
        } else {
            return "";
        }

    }

    public static String formatDuration(long duration) {
        // The input is in milliseconds and is cut to whole seconds by integer division, so 125999
        // is formatted as 125 seconds.
        long seconds = duration / 1000;
        String videoTime = DateUtils.formatElapsedTime(seconds);
        return videoTime;
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public static String getVersion() {
        return "4.0.0.131";
    }
}
