/*
 * Updates come from Android's own LocationManager fused provider instead of Play Services, each
 * Location alone in its LocationResult, and each call returns an already successful task.
 */
package com.briletia.location.stubs;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's fused location provider: hands each request on to Android's own
 * LocationManager (the fused provider, at the request's intervals and quality) and passes every Location it
 * gets to the callback as a LocationResult.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> LISTENERS = new WeakHashMap<>();

    private static LocationManager getLocationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = LISTENERS.computeIfAbsent(callback,
                c -> location -> c.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        android.location.LocationRequest.Builder builder = new android.location.LocationRequest.Builder(request.getInterval())
                .setMinUpdateIntervalMillis(request.getFastestInterval());
        // Android's qualities share their values with the Play Services priorities; "no power" has none.
        if (request.getPriority() != LocationRequest.PRIORITY_NO_POWER) {
            builder.setQuality(request.getPriority());
        }
        getLocationManager().requestLocationUpdates(LocationManager.FUSED_PROVIDER, builder.build(), new Handler(looper)::post, listener);
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) {
            getLocationManager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
