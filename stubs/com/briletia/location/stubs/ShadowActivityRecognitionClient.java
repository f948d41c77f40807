/*
 * Requests are only recorded per application by PendingIntent; unlike Play Services, nothing is
 * ever sent to that PendingIntent, and each call returns an already successful task.
 */
package com.briletia.location.stubs;

import android.app.Application;
import android.app.PendingIntent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's activity recognition: keeps each request (its PendingIntent and
 * interval) as the device would. No sensor runs here, so results are delivered by hand to
 * DetectedActivitiesIntentService with the extra that Play Services uses.
 */
@Implements(ActivityRecognitionClient.class)
public class ShadowActivityRecognitionClient {
    public static final String EXTRA_ACTIVITY_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private static final Map<Application, Map<PendingIntent, Long>> REQUESTS = new WeakHashMap<>();

    /**
     * The requests made in the current application, by PendingIntent, with their intervals.
     */
    public static Map<PendingIntent, Long> getRequests() {
        return REQUESTS.computeIfAbsent(RuntimeEnvironment.getApplication(), application -> new HashMap<>());
    }

    @Implementation
    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        getRequests().put(callbackIntent, detectionIntervalMillis);
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        getRequests().remove(callbackIntent);
        return Tasks.forResult(null);
    }
}
