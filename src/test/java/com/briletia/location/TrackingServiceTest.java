package com.briletia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.briletia.location.stubs.LocationWebServer;
import com.briletia.location.stubs.ShadowActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private static android.location.LocationRequest currentRequest(Device device) {
        List<android.location.LocationRequest> requests = shadowOf(
                (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(LocationManager.FUSED_PROVIDER);
        assertEquals(1, requests.size());
        return requests.get(0);
    }

    private static void assertRequest(long interval, long fastestInterval, int priority, android.location.LocationRequest request) {
        assertEquals(interval, request.getIntervalMillis());
        assertEquals(fastestInterval, request.getMinUpdateIntervalMillis());
        assertEquals(priority, request.getQuality());
    }

    @Test
    public void startRequestsActivityUpdatesAndTheUnknownActivitysLocations() throws Exception {
        Device device = new Device(true);
        PreferencesHelper.setDetectionInterval(device.app, 2000);
        device.exec("start", "[]");
        assertEquals(List.of(2000L), List.copyOf(ShadowActivityRecognitionClient.getRequests().values()));
        assertRequest(10 * 60 * 1000, 5 * 60 * 1000, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, currentRequest(device));
    }

    @Test
    public void anActivityChangeSwitchesTheRequestOncePerCooldown() throws Exception {
        Device device = new Device(true);
        device.exec("configure", "[{\"activity_config\":{\"cooldown_interval\":60000,\"activities\":{"
                + "\"running\":{\"interval\":4000,\"fastest_interval\":2000,\"priority\":\"PRIORITY_LOW_POWER\"}}}}]");
        device.deliverActivity(DetectedActivity.RUNNING);
        assertRequest(4000, 2000, LocationRequest.PRIORITY_LOW_POWER, currentRequest(device));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        device.deliverActivity(DetectedActivity.IN_VEHICLE);
        assertRequest(4000, 2000, LocationRequest.PRIORITY_LOW_POWER, currentRequest(device));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        device.deliverActivity(DetectedActivity.IN_VEHICLE);
        assertRequest(5000, 2500, LocationRequest.PRIORITY_HIGH_ACCURACY, currentRequest(device));
    }

    @Test
    public void locationsAreKeptAndPostedOncePerUpdateInterval() throws Exception {
        Device device = new Device(true);
        try (LocationWebServer server = new LocationWebServer()) {
            device.exec("configure", "[{\"activity_config\":{\"activities\":{\"unknown_activity\":{\"fastest_interval\":0}}},\"web_service_config\":{\"url\":\"" + server.getUrl() + "\",\"user_id\":\"u1\",\"update_interval\":30000}}]");
            device.deliverLocation(1, 2);
            device.deliverLocation(3, 4);
            assertEquals(3, new JSONObject(PreferencesHelper.getLastLocation(device.app)).getDouble("latitude"), 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            device.deliverLocation(5, 6);
            for (long end = System.currentTimeMillis() + 5000; server.getBodies().size() < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            Thread.sleep(200);
            assertEquals(2, server.getBodies().size());
            double latitudes = 0;
            for (String body : server.getBodies()) {
                JSONObject json = new JSONObject(body);
                latitudes += json.getDouble("latitude");
                assertEquals(json.getDouble("latitude") + 1, json.getDouble("longitude"), 0);
                assertEquals(10, json.getDouble("accuracy"), 0);
                assertTrue(json.getLong("time") > 0);
                assertEquals("u1", json.getString("user_id"));
                assertEquals("Unknown activity", json.getString("detected_activity"));
            }
            assertEquals(6, latitudes, 0);
        }
    }
}
