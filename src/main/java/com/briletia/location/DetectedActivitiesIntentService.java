package com.briletia.location;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * IntentService for handling incoming intents that carry activity recognition results.
 */
public class DetectedActivitiesIntentService extends IntentService {

    protected static final String TAG = DetectedActivitiesIntentService.class.getName();

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public DetectedActivitiesIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when a new activity detection update is available.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");

        // Sent on every result. If TrackingService is not running, Android starts it. If it is
        // running, it just receives another ACTION_SERVICE_START intent.
        Intent service = new Intent(this, TrackingService.class);
        service.setAction(Constants.ACTION_SERVICE_START);
        startService(service);

        // Get the list of the probable activities associated with the current state of the
        // device. Each activity is associated with a confidence level, which is an int between
        // 0 and 100.
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

        // Broadcast the list of detected activities.
        Intent localIntent = new Intent(Constants.ACTION_ACTIVITY_RECOGNITION_BROADCAST);
        // Goes through LocalBroadcastManager, so only receivers registered inside this app's
        // process get the result.
        localIntent.putExtra(Constants.EXTRA_ACTIVITY_RECOGNITION, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
