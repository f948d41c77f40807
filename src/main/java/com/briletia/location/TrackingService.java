package com.briletia.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Follows the detected activity, asks for locations at that activity's settings, keeps the last
 * location and posts it to the configured web service at most once per update interval.
 */
public class TrackingService extends Service implements WebService.Observer {

    private static final String TAG = TrackingService.class.getName();

    private FusedLocationProviderClient mLocationClient;
    private ActivityRecognitionClient mActivityClient;
    private PendingIntent mActivityPendingIntent;
    private boolean mTracking;
    private int mDetectedActivity = DetectedActivity.UNKNOWN;
    // Elapsed realtime of the last activity change acted on and of the last post; null before the first.
    private Long mLastActivityChange;
    private Long mLastPost;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            handleLocation(locationResult.getLastLocation());
        }
    };

    private final BroadcastReceiver mActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityRecognitionResult result = intent.getParcelableExtra(Constants.EXTRA_ACTIVITY_RECOGNITION);
            if (result != null) {
                handleActivity(result.getMostProbableActivity().getType());
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Log.i(TAG, "onStartCommand " + action);
        if (!mTracking) {
            startTracking();
        } else if (Constants.ACTION_SERVICE_CONFIGURE.equals(action)) {
            requestActivityUpdates();
            requestLocationUpdates();
        }
        return START_STICKY;
    }

    private void startTracking() {
        mTracking = true;
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mActivityClient = ActivityRecognition.getClient(this);
        Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
        mActivityPendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mActivityReceiver,
                new IntentFilter(Constants.ACTION_ACTIVITY_RECOGNITION_BROADCAST));
        requestActivityUpdates();
        requestLocationUpdates();
    }

    private void requestActivityUpdates() {
        mActivityClient.requestActivityUpdates(PreferencesHelper.getDetectionInterval(this), mActivityPendingIntent);
    }

    /**
     * Replaces the location request with the current activity's.
     */
    private void requestLocationUpdates() {
        LocationRequest request = LocationRequest.create()
                .setInterval(PreferencesHelper.getInterval(this, mDetectedActivity))
                .setFastestInterval(PreferencesHelper.getFastestInterval(this, mDetectedActivity))
                .setPriority(PreferencesHelper.getPriority(this, mDetectedActivity));
        Log.i(TAG, Constants.getActivityString(mDetectedActivity) + ": " + request);
        mLocationClient.requestLocationUpdates(request, mLocationCallback, Looper.getMainLooper());
    }

    private void handleActivity(int activityType) {
        long now = SystemClock.elapsedRealtime();
        if (activityType != mDetectedActivity && (mLastActivityChange == null
                || now - mLastActivityChange >= PreferencesHelper.getCooldownInterval(this))) {
            mLastActivityChange = now;
            mDetectedActivity = activityType;
            requestLocationUpdates();
        }
    }

    private void handleLocation(Location location) {
        String activity = Constants.getActivityString(mDetectedActivity);
        PreferencesHelper.setLastLocation(this, Utils.getLocationJson(location, PreferencesHelper.getUserId(this), activity));
        long now = SystemClock.elapsedRealtime();
        if (mLastPost == null || now - mLastPost >= PreferencesHelper.getUpdateInterval(this)) {
            mLastPost = now;
            WebService.postLocation(this, this, location, activity);
        }
    }

    @Override
    public void handleResponseSuccess(int responseCode, String responseMessage, InputStream responseStream) {
        Log.i(TAG, responseCode + " " + responseMessage + " " + read(responseStream));
    }

    @Override
    public void handleResponseError(Exception exception, InputStream errorStream) {
        Log.e(TAG, "Post failed: " + read(errorStream), exception);
    }

    private static String read(InputStream stream) {
        StringBuilder text = new StringBuilder();
        if (stream != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    text.append(line);
                }
            } catch (IOException e) {
                Log.e(TAG, "Read failed", e);
            }
        }
        return text.toString();
    }

    @Override
    public void onDestroy() {
        if (mTracking) {
            mLocationClient.removeLocationUpdates(mLocationCallback);
            mActivityClient.removeActivityUpdates(mActivityPendingIntent);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mActivityReceiver);
            mTracking = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
