/*
 * Static helpers that save strings, floats and a long in the app's private SharedPreferences. All
 * strings share the file "KEY", while each numeric value has its own file and key, so a getter
 * must use the same file and key as its setter. Every write uses commit(), which writes
 * synchronously on the calling thread. Its boolean result is ignored.
 */
package com.JallaTia.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionSave {

    /**
     * Replaces any earlier value under the same name. A null value removes the key, as
     * SharedPreferences defines for putString.
     */
    public static void saveSession(String name, String value,Context context) {
        SharedPreferences pref = context.getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getSession(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KEY", Context.MODE_PRIVATE);
        // Returns an empty string when the key was never saved or has been cleared.
        return prefs.getString(key, "");
    }

    /**
     * Clears only the "KEY" file. The distance and waiting time files keep their values.
     */
    public static void clearSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }
    /**
     * The Float is unboxed for putFloat, so passing null throws a NullPointerException. The same
     * holds for the other Float and Long setters.
     */
    public static void setDistance(Float distance, Context context) {
        SharedPreferences pref = context.getSharedPreferences("DIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("DISTANCE", distance);
        editor.commit();
    }
    public static float getDistance(Context context) {
        SharedPreferences pref = context.getSharedPreferences("DIS", Context.MODE_PRIVATE);
        // Reads back as 0 when no distance has been saved.
        return pref.getFloat("DISTANCE", 0);
    }
    public static void setMatrixDistance(Float distance, Context context) {
        SharedPreferences pref = context.getSharedPreferences("MAX_DIS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("MAX_DISTANCE", distance);
        editor.commit();
    }

    public static float getMatrixDistance(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MAX_DIS", Context.MODE_PRIVATE);
        return pref.getFloat("MAX_DISTANCE", 0);
    }
    public static void setDistancearrived(Float distance, Context context) {
        SharedPreferences pref = context.getSharedPreferences("DIST", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat("DISTANCES", distance);
        editor.commit();
    }
    public static float getDistancearrived(Context context) {
        SharedPreferences pref = context.getSharedPreferences("DIST", Context.MODE_PRIVATE);
        return pref.getFloat("DISTANCES", 0);
    }
    /**
     * Stores a long under "LONG" in the file named "long". It reads back as 0 when unset.
     */
    public static void setWaitingTime(Long waitingTime, Context context) {
        SharedPreferences pref = context.getSharedPreferences("long", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("LONG", waitingTime);
        editor.commit();
    }
    public static long getWaitingTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("long", Context.MODE_PRIVATE);
        return pref.getLong("LONG", 0);
    }
}
