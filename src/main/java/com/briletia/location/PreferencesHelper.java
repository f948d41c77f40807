package com.briletia.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's settings, kept in SharedPreferences. Each getter falls back to the default from
 * Constants (or null for strings) until a value is stored.
 */
public class PreferencesHelper {
    private static final String PREFERENCES_NAME = "com.briletia.location";

    private static final String DETECTION_INTERVAL = "detection_interval";
    private static final String COOLDOWN_INTERVAL = "cooldown_interval";
    private static final String UPDATE_INTERVAL = "update_interval";
    /**
     * Per activity settings are stored under these prefixes followed by the DetectedActivity type.
     */
    private static final String INTERVAL = "interval_";
    private static final String FASTEST_INTERVAL = "fastest_interval_";
    private static final String PRIORITY = "priority_";
    private static final String URL = "url";
    private static final String USER_ID = "user_id";
    private static final String LAST_LOCATION = "last_location";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setDetectionInterval(Context context, long detectionInterval) {
        putLong(context, DETECTION_INTERVAL, detectionInterval);
    }

    public static long getDetectionInterval(Context context) {
        return getPreferences(context).getLong(DETECTION_INTERVAL, Constants.DETECTION_INTERVAL);
    }

    public static void setCooldownInterval(Context context, long cooldownInterval) {
        putLong(context, COOLDOWN_INTERVAL, cooldownInterval);
    }

    public static long getCooldownInterval(Context context) {
        return getPreferences(context).getLong(COOLDOWN_INTERVAL, Constants.COOLDOWN_INTERVAL);
    }

    public static void setUpdateInterval(Context context, long updateInterval) {
        putLong(context, UPDATE_INTERVAL, updateInterval);
    }

    public static long getUpdateInterval(Context context) {
        return getPreferences(context).getLong(UPDATE_INTERVAL, Constants.UPDATE_INTERVAL);
    }

    public static void setInterval(Context context, int activityType, long interval) {
        putLong(context, INTERVAL + activityType, interval);
    }

    public static long getInterval(Context context, int activityType) {
        return getPreferences(context).getLong(INTERVAL + activityType, Constants.getInterval(activityType));
    }

    public static void setFastestInterval(Context context, int activityType, long fastestInterval) {
        putLong(context, FASTEST_INTERVAL + activityType, fastestInterval);
    }

    public static long getFastestInterval(Context context, int activityType) {
        return getPreferences(context).getLong(FASTEST_INTERVAL + activityType, Constants.getFastestInterval(activityType));
    }

    public static void setPriority(Context context, int activityType, int priority) {
        getPreferences(context).edit().putInt(PRIORITY + activityType, priority).apply();
    }

    public static int getPriority(Context context, int activityType) {
        return getPreferences(context).getInt(PRIORITY + activityType, Constants.getPriority(activityType));
    }

    public static void setUrl(Context context, String url) {
        putString(context, URL, url);
    }

    public static String getUrl(Context context) {
        return getPreferences(context).getString(URL, null);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString(USER_ID, null);
    }

    public static void setLastLocation(Context context, String lastLocation) {
        putString(context, LAST_LOCATION, lastLocation);
    }

    public static String getLastLocation(Context context) {
        return getPreferences(context).getString(LAST_LOCATION, null);
    }
}
