package com.briletia.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;

/**
 * Shared action and extra names, default timings and lookup tables that turn DetectedActivity
 * types and LocationRequest priorities into intervals and labels. All timings are in milliseconds.
 */
public class Constants {
    public static final boolean IS_TESTING_BRILETIA_LOCATION = false;
    private static final String PACKAGE_NAME = "com.briletia.location";
    /**
     * Intent filters and extra lookups match these strings exactly, so senders and receivers must
     * both go through these constants.
     */
    public static final String ACTION_TRACKING_SERVICE_BROADCAST = PACKAGE_NAME + "ACTION_TRACKING_SERVICE_BROADCAST";
    public static final String ACTION_ACTIVITY_RECOGNITION_BROADCAST = PACKAGE_NAME + "ACTION_ACTIVITY_RECOGNITION_BROADCAST";
    public static final String ACTION_SERVICE_START = PACKAGE_NAME + "ACTION_SERVICE_START";
    public static final String ACTION_SERVICE_CONFIGURE = PACKAGE_NAME + "ACTION_SERVICE_CONFIGURE";

    public static final String EXTRA_ACTIVITY_RECOGNITION = PACKAGE_NAME + "EXTRA_ACTIVITY_RECOGNITION";
    public static final String EXTRA_DETECTED_ACTIVITY = PACKAGE_NAME + "EXTRA_DETECTED_ACTIVITY";
    public static final String EXTRA_PREVIOUS_DETECTED_ACTIVITY = PACKAGE_NAME + "EXTRA_PREVIOUS_DETECTED_ACTIVITY";

    public static final String ACTION_SERVICE_LAST_LOCATION = PACKAGE_NAME + "ACTION_SERVICE_LAST_LOCATION";
    public static final String EXTRA_LOCATION = PACKAGE_NAME + "EXTRA_LOCATION";
    public static final String EXTRA_LOCATION_REQUEST = PACKAGE_NAME + "EXTRA_LOCATION_REQUEST";

    /**
     * 0 * 60 * 1000 evaluates to 0, so the default detection interval is zero milliseconds.
     */
    public static final long DETECTION_INTERVAL = 0 * 60 * 1000;
    /**
     * 30 * 1000 = 30000 ms, i.e. 30 seconds.
     */
    public static final long COOLDOWN_INTERVAL = 30 * 1000;
    public static final long UPDATE_INTERVAL = 30 * 1000;
    /**
     * Same activities, in the same order, as the keys the plugin accepts under "activities" in its
     * configuration.
     */
    public static final int[] MONITORED_ACTIVITIES = {
            DetectedActivity.UNKNOWN,
            DetectedActivity.TILTING,
            DetectedActivity.STILL,
            DetectedActivity.ON_FOOT,
            DetectedActivity.WALKING,
            DetectedActivity.RUNNING,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.IN_VEHICLE
    };

    /**
     * Default request interval per activity, shorter for faster movement: 5 s in a vehicle, 15 s
     * running or cycling, 30 s on foot or walking, and 10 min when still, tilting or unknown.
     */
    private static final long INTERVAL_UNKNOWN = 10 * 60 * 1000;
    private static final long INTERVAL_IN_VEHICLE = 5 * 1000;
    private static final long INTERVAL_ON_FOOT = 30 * 1000;
    private static final long INTERVAL_STILL = 10 * 60 * 1000;
    private static final long INTERVAL_TILTING = 10 * 60 * 1000;
    private static final long INTERVAL_WALKING = 30 * 1000;
    private static final long INTERVAL_RUNNING = 15 * 1000;
    private static final long INTERVAL_ON_BICYCLE = 15 * 1000;

    /**
     * Each fastest interval is half of the matching normal interval. For example, running is 15000
     * / 2 = 7500 ms and in a vehicle 5000 gives 2500 ms.
     */
    private static final long FAST_INTERVAL_UNKNOWN = 5 * 60 * 1000;
    private static final long FAST_INTERVAL_IN_VEHICLE = 2500;
    private static final long FAST_INTERVAL_ON_FOOT = 15 * 1000;
    private static final long FAST_INTERVAL_STILL = 5 * 60 * 1000;
    private static final long FAST_INTERVAL_TILTING = 5 * 60 * 1000;
    private static final long FAST_INTERVAL_WALKING = 15 * 1000;
    private static final long FAST_INTERVAL_RUNNING = INTERVAL_RUNNING / 2;
    private static final long FAST_INTERVAL_ON_BICYCLE = INTERVAL_ON_BICYCLE / 2;

    /**
     * Human-readable labels returned by getActivityString.
     */
    private static final String UNKNOWN = "Unknown activity";
    private static final String IN_VEHICLE = "In vehicle";
    private static final String ON_FOOT = "On foot";
    private static final String STILL = "Still";
    private static final String TILTING = "Tilting";
    private static final String WALKING = "Walking";
    private static final String RUNNING = "Running";
    private static final String ON_BICYCLE = "On bicycle";

    /**
     * Returned by getPriorityString. The text equals the LocationRequest constant names, the same
     * strings the plugin parses from its configuration.
     */
    private static final String PRIORITY_HIGH_ACCURACY = "PRIORITY_HIGH_ACCURACY";
    private static final String PRIORITY_LOW_POWER = "PRIORITY_LOW_POWER";
    private static final String PRIORITY_NO_POWER = "PRIORITY_NO_POWER";
    private static final String PRIORITY_BALANCED_POWER_ACCURACY = "PRIORITY_BALANCED_POWER_ACCURACY";

    /**
     * getGooglePlayServicesError appends at most one of the suffixes below to this prefix.
     */
    private static final String GOOGLE_PLAY_SERVICES_ERROR = "Google Play Services error: ";
    private static final String SERVICE_MISSING = "service missing!";
    private static final String SERVICE_VERSION_UPDATE_REQUIRED = "service version update required!";
    private static final String SERVICE_DISABLED = "service disabled!";
    private static final String SERVICE_INVALID = "service invalid!";

    /**
     * Returns the default interval in ms for a DetectedActivity type. Any type not listed gets the
     * UNKNOWN interval of 10 minutes.
     */
    public static long getInterval(int activityType) {
        final long interval;
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                interval = INTERVAL_IN_VEHICLE;
                break;
            case DetectedActivity.ON_BICYCLE:
                interval = INTERVAL_ON_BICYCLE;
                break;
            case DetectedActivity.ON_FOOT:
                interval = INTERVAL_ON_FOOT;
                break;
            case DetectedActivity.TILTING:
                interval = INTERVAL_TILTING;
                break;
            case DetectedActivity.UNKNOWN:
                interval = INTERVAL_UNKNOWN;
                break;
            case DetectedActivity.STILL:
                interval = INTERVAL_STILL;
                break;
            case DetectedActivity.WALKING:
                interval = INTERVAL_WALKING;
                break;
            case DetectedActivity.RUNNING:
                interval = INTERVAL_RUNNING;
                break;
            default:
                interval = INTERVAL_UNKNOWN;
                break;
        }
        return interval;
    }

    /**
     * Same mapping as getInterval, but for the fastest interval. Unlisted types get
     * FAST_INTERVAL_UNKNOWN, which is 5 minutes.
     */
    public static long getFastestInterval(int activityType) {
        final long fastInterval;
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                fastInterval = FAST_INTERVAL_IN_VEHICLE;
                break;
            case DetectedActivity.ON_BICYCLE:
                fastInterval = FAST_INTERVAL_ON_BICYCLE;
                break;
            case DetectedActivity.ON_FOOT:
                fastInterval = FAST_INTERVAL_ON_FOOT;
                break;
            case DetectedActivity.TILTING:
                fastInterval = FAST_INTERVAL_TILTING;
                break;
            case DetectedActivity.UNKNOWN:
                fastInterval = FAST_INTERVAL_UNKNOWN;
                break;
            case DetectedActivity.STILL:
                fastInterval = FAST_INTERVAL_STILL;
                break;
            case DetectedActivity.WALKING:
                fastInterval = FAST_INTERVAL_WALKING;
                break;
            case DetectedActivity.RUNNING:
                fastInterval = FAST_INTERVAL_RUNNING;
                break;
            default:
                fastInterval = FAST_INTERVAL_UNKNOWN;
                break;
        }
        return fastInterval;
    }

    /**
     * Only IN_VEHICLE and ON_BICYCLE get PRIORITY_HIGH_ACCURACY. Every other type, listed or not,
     * gets PRIORITY_BALANCED_POWER_ACCURACY.
     */
    public static int getPriority(int activityType) {
        final int priority;
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            case DetectedActivity.ON_BICYCLE:
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                break;
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.TILTING:
            case DetectedActivity.UNKNOWN:
            case DetectedActivity.STILL:
            case DetectedActivity.WALKING:
            case DetectedActivity.RUNNING:
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            default:
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                break;
        }
        return priority;
    }

    /**
     * Unlisted types return "Unknown activity", the same label as DetectedActivity.UNKNOWN.
     */
    public static String getActivityString(int detectedActivity) {
        final String activityString;
        switch (detectedActivity) {
            case DetectedActivity.IN_VEHICLE:
                activityString = IN_VEHICLE;
                break;
            case DetectedActivity.ON_BICYCLE:
                activityString = ON_BICYCLE;
                break;
            case DetectedActivity.ON_FOOT:
                activityString = ON_FOOT;
                break;
            case DetectedActivity.TILTING:
                activityString = TILTING;
                break;
            case DetectedActivity.UNKNOWN:
                activityString = UNKNOWN;
                break;
            case DetectedActivity.STILL:
                activityString = STILL;
                break;
            case DetectedActivity.WALKING:
                activityString = WALKING;
                break;
            case DetectedActivity.RUNNING:
                activityString = RUNNING;
                break;
            default:
                activityString = UNKNOWN;
                break;
        }
        return activityString;
    }

    public static String getPriorityString(Context context, int priority) {
        final String priorityString;
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                priorityString = PRIORITY_HIGH_ACCURACY;
                break;
            case LocationRequest.PRIORITY_LOW_POWER:
                priorityString = PRIORITY_LOW_POWER;
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                priorityString = PRIORITY_NO_POWER;
                break;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                priorityString = PRIORITY_BALANCED_POWER_ACCURACY;
                break;
            default:
                priorityString = PRIORITY_NO_POWER;
                break;
        }
        return priorityString;
    }

    /**
     * For any code not handled below, only the prefix "Google Play Services error: " is returned,
     * with nothing appended.
     */
    public static String getGooglePlayServicesError (int code) {
        String errorMessage = GOOGLE_PLAY_SERVICES_ERROR;
        switch (code) {
            case ConnectionResult.SERVICE_MISSING:
                errorMessage += SERVICE_MISSING;
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorMessage += SERVICE_VERSION_UPDATE_REQUIRED;
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorMessage += SERVICE_DISABLED;
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorMessage += SERVICE_INVALID;
                break;
            default:
                break;
        }
        return errorMessage;
    }

}
