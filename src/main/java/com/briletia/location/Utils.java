package com.briletia.location;

import android.location.Location;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String TAG = Utils.class.getName();

    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";
    private static final String JSON_ACCURACY = "accuracy";
    private static final String JSON_TIME = "time";
    private static final String JSON_USER_ID = "user_id";
    private static final String JSON_DETECTED_ACTIVITY = "detected_activity";

    /**
     * The body WebService posts and the text stored as the last location.
     */
    public static String getLocationJson(Location location, String userId, String detectedActivity) {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_LATITUDE, location.getLatitude());
            json.put(JSON_LONGITUDE, location.getLongitude());
            json.put(JSON_ACCURACY, location.getAccuracy());
            json.put(JSON_TIME, location.getTime());
            json.put(JSON_USER_ID, userId);
            json.put(JSON_DETECTED_ACTIVITY, detectedActivity);
        } catch (JSONException e) {
            Log.e(TAG, "Location JSON error", e);
        }
        return json.toString();
    }
}
