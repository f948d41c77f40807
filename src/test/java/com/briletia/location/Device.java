package com.briletia.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import com.briletia.location.stubs.ShadowActivityRecognitionClient;
import com.briletia.location.stubs.ShadowGooglePlayServicesUtil;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Plays the Cordova host and the device around the plugin: the plugin is set up as Cordova's
 * PluginManager does, started services run as Android runs them, and activity results and
 * locations arrive the way Play Services and LocationManager deliver them.
 */
class Device {
    final Application app = RuntimeEnvironment.getApplication();
    final BriletiaLocationPlugin plugin = new BriletiaLocationPlugin();
    ServiceController<TrackingService> tracking;
    Intent lastStarted;
    private int mStartId;

    Device(boolean playServices) throws Exception {
        // Each test is a new process: drop the LocalBroadcastManager that an earlier test's services registered with.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = ShadowGooglePlayServicesUtil.PLAY_SERVICES_PACKAGE;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        plugin.privateInitialize("BriletiaLocation", new CordovaInterfaceImpl(activity), null, new CordovaPreferences());
    }

    /**
     * Runs one action and the services it starts; answers what the plugin sent to its callback.
     */
    PluginResult exec(String action, String args) throws Exception {
        PluginResult[] answer = new PluginResult[1];
        CallbackContext callbackContext = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer[0] = result;
            }
        };
        // As Cordova's PluginManager does, an action that execute does not take is answered INVALID_ACTION.
        if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        runStartedServices();
        if (action.equals(BriletiaLocationPlugin.ACTION_STOP) && answer[0].getStatus() == PluginResult.Status.OK.ordinal()) {
            tracking.destroy();
            tracking = null;
        }
        return answer[0];
    }

    void runStartedServices() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            lastStarted = intent;
            if (intent.getComponent().getClassName().equals(TrackingService.class.getName())) {
                if (tracking == null) {
                    tracking = Robolectric.buildService(TrackingService.class, intent).create();
                }
                tracking.withIntent(intent).startCommand(0, ++mStartId);
            } else {
                Robolectric.buildService(DetectedActivitiesIntentService.class, intent).create().startCommand(0, 1);
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends an activity result to every kept activity recognition request, as Play Services does.
     */
    void deliverActivity(int activityType) throws Exception {
        ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(activityType, 100),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        for (PendingIntent pendingIntent : ShadowActivityRecognitionClient.getRequests().keySet()) {
            pendingIntent.send(app, 0, new Intent().putExtra(ShadowActivityRecognitionClient.EXTRA_ACTIVITY_RESULT, result));
        }
        runStartedServices();
    }

    void deliverLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.FUSED_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
