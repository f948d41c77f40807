package com.briletia.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova entry point. Google Play Services availability is checked before any action runs.
 * "configure" stores the JSON argument as preferences and then sends ACTION_SERVICE_CONFIGURE to
 * TrackingService.
 */
public class BriletiaLocationPlugin extends CordovaPlugin {

    public static final String TAG = BriletiaLocationPlugin.class.getName();
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_CONFIGURE = "configure";
    public static final String ACTION_LAST_LOCATION = "lastLocation";

    private static final String JSON_ACTIVITY_CONFIG = "activity_config";
    private static final String JSON_WEB_SERVICE_CONFIG = "web_service_config";

    private static final String JSON_ACTIVITIES = "activities";
    private static final String JSON_DETECTION_INTERVAL = "detection_interval";
    private static final String JSON_COOLDOWN_INTERVAL = "cooldown_interval";
    private static final String JSON_INTERVAL = "interval";
    private static final String JSON_FASTEST_INTERVAL = "fastest_interval";
    private static final String JSON_PRIORITY = "priority";
    private static final String JSON_URL = "url";
    private static final String JSON_USER_ID = "user_id";
    private static final String JSON_UPDATE_INTERVAL = "update_interval";

    /**
     * Keys accepted under "activities" in the configuration. getDetectedActivityType maps each one
     * to a DetectedActivity type.
     */
    private static final String DA_UNKNOWN_ACTIVITY = "unknown_activity";
    private static final String DA_TILTING = "tilting";
    private static final String DA_STILL = "still";
    private static final String DA_ON_FOOT = "on_foot";
    private static final String DA_WALKING = "walking";
    private static final String DA_RUNNING = "running";
    private static final String DA_ON_BICYCLE = "on_bicycle";
    private static final String DA_IN_VEHICLE = "in_vehicle";

    /**
     * Accepted values for an activity's "priority". They must match exactly.
     */
    private static final String PRIORITY_HIGH_ACCURACY = "PRIORITY_HIGH_ACCURACY";
    private static final String PRIORITY_LOW_POWER = "PRIORITY_LOW_POWER";
    private static final String PRIORITY_NO_POWER = "PRIORITY_NO_POWER";
    private static final String PRIORITY_BALANCED_POWER_ACCURACY = "PRIORITY_BALANCED_POWER_ACCURACY";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Context context = cordova.getActivity();
        // If Play Services is unavailable, no action runs, not even stop or lastLocation, and the
        // callback gets the error text from Constants.
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (code != ConnectionResult.SUCCESS) {
            String error = Constants.getGooglePlayServicesError(code);
            Log.i(TAG, error);
            callbackContext.error(error);
        } else {
            if (action.equals(ACTION_START)) {
                Intent service = new Intent(context, TrackingService.class);
                service.setAction(Constants.ACTION_SERVICE_START);
                context.startService(service);
                callbackContext.success("Service started!");
            } else if (action.equals(ACTION_STOP)) {
                Intent service = new Intent(context, TrackingService.class);
                // stopService returns false when no instance was running, and that case is
                // reported as an error.
                boolean isStopped = context.stopService(service);
                if (isStopped) {
                    callbackContext.success("Service stopped!");
                } else {
                    callbackContext.error("No service running!");
                }
            } else if (action.equals(ACTION_CONFIGURE)) {
                // Preferences are written before the configure intent is sent, so they are already
                // stored when TrackingService handles it.
                parseConfig(args);
                Intent service = new Intent(context, TrackingService.class);
                service.setAction(Constants.ACTION_SERVICE_CONFIGURE);
                context.startService(service);
                callbackContext.success("Service configured successfully!");
            } else if (action.equals(ACTION_LAST_LOCATION)) {
                String lastLocation = PreferencesHelper.getLastLocation(context);
                callbackContext.success(lastLocation);
            } else {
                return false;
            }
        }

        return true;
    }

    private Context getContext() {
        return cordova.getActivity();
    }

    /**
     * Expected shape of args[0]:
     * {"activity_config":{"detection_interval":0,"cooldown_interval":30000,"activities":{"walking":{"interval":30000,"fastest_interval":15000,"priority":"PRIORITY_HIGH_ACCURACY"}}},"web_service_config":{"url":...,"user_id":...,"update_interval":30000}}.
     * Any missing section or key is skipped, and the value already stored stays.
     */
    private void parseConfig(JSONArray args) {
        if (args != null) {
            JSONObject config = parseJSONObject(args, 0);
            if (config != null) {
                JSONObject activityConfig = parseJSONObject(config, JSON_ACTIVITY_CONFIG);
                JSONObject webServiceConfig = parseJSONObject(config, JSON_WEB_SERVICE_CONFIG);
                parseActivityConfig(activityConfig);
                parseWebServiceConfig(webServiceConfig);
            }
        }
    }

    private void parseActivityConfig(JSONObject activityConfig) {
        if (activityConfig != null) {
            JSONObject activities = parseJSONObject(activityConfig, JSON_ACTIVITIES);
            parseActivities(activities);
            Long detectionInterval = parseLong(activityConfig, JSON_DETECTION_INTERVAL);
            Long cooldownInterval = parseLong(activityConfig, JSON_COOLDOWN_INTERVAL);
            if (detectionInterval != null) {
                PreferencesHelper.setDetectionInterval(getContext(), detectionInterval);
            }
            if (cooldownInterval != null) {
                PreferencesHelper.setCooldownInterval(getContext(), cooldownInterval);
            }
        }
    }

    /**
     * Only keys from getActivitiesList are read, and any other key in "activities" is ignored.
     * Interval, fastest_interval and priority are each stored only when present.
     */
    private void parseActivities(JSONObject activities) {
        if (activities != null) {
            List<String> activitiesList = getActivitiesList();
            for (String s : activitiesList) {
                JSONObject activity = parseJSONObject(activities, s);
                if (activity != null) {
                    String priorityString = parseString(activity, JSON_PRIORITY);
                    Integer priority = priorityString == null ? null : getPriority(priorityString);
                    Integer detectedActivity = getDetectedActivityType(s);
                    Long interval = parseLong(activity, JSON_INTERVAL);
                    Long fastestInterval = parseLong(activity, JSON_FASTEST_INTERVAL);
                    if (interval != null) {
                        PreferencesHelper.setInterval(getContext(), detectedActivity, interval);
                    }
                    if (fastestInterval != null) {
                        PreferencesHelper.setFastestInterval(getContext(), detectedActivity, fastestInterval);
                    }
                    if (priority != null) {
                        PreferencesHelper.setPriority(getContext(), detectedActivity, priority);
                    }
                }
            }
        }
    }

    private void parseWebServiceConfig(JSONObject webServiceConfig) {
        if (webServiceConfig != null) {
            String url = parseString(webServiceConfig, JSON_URL);
            String userID = parseString(webServiceConfig, JSON_USER_ID);
            Long updateInterval = parseLong(webServiceConfig, JSON_UPDATE_INTERVAL);
            if (url != null) {
                PreferencesHelper.setUrl(getContext(), url);
            }
            if (userID != null) {
                PreferencesHelper.setUserId(getContext(), userID);
            }
            if (updateInterval != null) {
                PreferencesHelper.setUpdateInterval(getContext(), updateInterval);
            }
        }
    }

    /**
     * These helpers turn a JSONException (missing index or key, or wrong type) into null, which
     * callers treat as "leave the stored value unchanged".
     */
    private JSONObject parseJSONObject(JSONArray array, int key) {
        JSONObject result;
        try {
            result = array.getJSONObject(key);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    private JSONObject parseJSONObject(JSONObject object, String key) {
        JSONObject result;
        try {
            result = object.getJSONObject(key);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    private String parseString(JSONObject object, String key) {
        String result;
        try {
            result = object.getString(key);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    private Long parseLong(JSONObject object, String key) {
        Long result;
        try {
            result = object.getLong(key);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    private Integer parseInt(JSONObject object, String key) {
        Integer result;
        try {
            result = object.getInt(key);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    private List<String> getActivitiesList() {
        List<String> activities = new ArrayList<>();
        activities.add(DA_UNKNOWN_ACTIVITY);
        activities.add(DA_TILTING);
        activities.add(DA_STILL);
        activities.add(DA_ON_FOOT);
        activities.add(DA_WALKING);
        activities.add(DA_RUNNING);
        activities.add(DA_ON_BICYCLE);
        activities.add(DA_IN_VEHICLE);
        return activities;
    }

    /**
     * "in_vehicle" has no branch of its own. It, and any unmatched string, keeps the initial
     * IN_VEHICLE.
     */
    private int getDetectedActivityType(String activityString) {
        int result = DetectedActivity.IN_VEHICLE;
        if (activityString.equals(DA_UNKNOWN_ACTIVITY)) {
            result = DetectedActivity.UNKNOWN;
        } else if (activityString.equals(DA_TILTING)) {
            result = DetectedActivity.TILTING;
        } else if (activityString.equals(DA_STILL)) {
            result = DetectedActivity.STILL;
        } else if (activityString.equals(DA_ON_FOOT)) {
            result = DetectedActivity.ON_FOOT;
        } else if (activityString.equals(DA_WALKING)) {
            result = DetectedActivity.WALKING;
        } else if (activityString.equals(DA_RUNNING)) {
            result = DetectedActivity.RUNNING;
        } else if (activityString.equals(DA_ON_BICYCLE)) {
            result = DetectedActivity.ON_BICYCLE;
        }
        return result;
    }

    /**
     * "PRIORITY_HIGH_ACCURACY" and any unrecognized string both map to PRIORITY_HIGH_ACCURACY.
     */
    private int getPriority(String priorityString) {
        int result = LocationRequest.PRIORITY_HIGH_ACCURACY;
        if (priorityString.equals(PRIORITY_NO_POWER)) {
            result = LocationRequest.PRIORITY_NO_POWER;
        } else if (priorityString.equals(PRIORITY_LOW_POWER)) {
            result = LocationRequest.PRIORITY_LOW_POWER;
        } else if (priorityString.equals(PRIORITY_BALANCED_POWER_ACCURACY)) {
            result = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
        return result;
    }
}
