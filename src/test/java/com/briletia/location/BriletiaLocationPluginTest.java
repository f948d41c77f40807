package com.briletia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briletia.location.stubs.ShadowActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationRequest;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BriletiaLocationPluginTest {

    private static void assertAnswer(PluginResult.Status status, String message, PluginResult result) {
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void startThenStopStopsTrackingAndASecondStopFindsNoService() throws Exception {
        Device device = new Device(true);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), device.exec("strat", "[]").getStatus());
        assertNull(device.tracking);
        assertAnswer(PluginResult.Status.OK, "Service started!", device.exec("start", "[]"));
        assertEquals(1, ShadowActivityRecognitionClient.getRequests().size());
        assertAnswer(PluginResult.Status.OK, "Service stopped!", device.exec("stop", "[]"));
        assertAnswer(PluginResult.Status.ERROR, "No service running!", device.exec("stop", "[]"));
        // The destroyed service asks for nothing and keeps no further location.
        assertTrue(ShadowActivityRecognitionClient.getRequests().isEmpty());
        device.deliverLocation(1, 2);
        assertNull(PreferencesHelper.getLastLocation(device.app));
    }

    @Test
    public void everyActionFailsWithoutPlayServices() throws Exception {
        Device device = new Device(false);
        for (String action : new String[] {"start", "stop", "configure", "lastLocation"}) {
            assertAnswer(PluginResult.Status.ERROR, "Google Play Services error: service missing!", device.exec(action, "[{}]"));
        }
        assertNull(device.tracking);
    }

    @Test
    public void configureStoresSettingsAndConfiguresTheService() throws Exception {
        Device device = new Device(true);
        PreferencesHelper.setUserId(device.app, "kept");
        assertAnswer(PluginResult.Status.OK, "Service configured successfully!", device.exec("configure",
                "[{\"activity_config\":{\"detection_interval\":1000,\"cooldown_interval\":2000,\"activities\":{"
                        + "\"walking\":{\"interval\":3000,\"fastest_interval\":1500,\"priority\":\"PRIORITY_LOW_POWER\"},"
                        + "\"in_vehicle\":{\"interval\":4000,\"priority\":\"FASTEST\"},"
                        + "\"flying\":{\"interval\":5000}}},"
                        + "\"web_service_config\":{\"url\":\"http://127.0.0.1:1/x\",\"update_interval\":6000}}]"));
        assertEquals(Constants.ACTION_SERVICE_CONFIGURE, device.lastStarted.getAction());
        assertEquals(1000, PreferencesHelper.getDetectionInterval(device.app));
        assertEquals(2000, PreferencesHelper.getCooldownInterval(device.app));
        assertEquals(6000, PreferencesHelper.getUpdateInterval(device.app));
        assertEquals("http://127.0.0.1:1/x", PreferencesHelper.getUrl(device.app));
        assertEquals("kept", PreferencesHelper.getUserId(device.app));
        assertEquals(3000, PreferencesHelper.getInterval(device.app, DetectedActivity.WALKING));
        assertEquals(1500, PreferencesHelper.getFastestInterval(device.app, DetectedActivity.WALKING));
        assertEquals(LocationRequest.PRIORITY_LOW_POWER, PreferencesHelper.getPriority(device.app, DetectedActivity.WALKING));
        assertEquals(4000, PreferencesHelper.getInterval(device.app, DetectedActivity.IN_VEHICLE));
        assertEquals(Constants.getFastestInterval(DetectedActivity.IN_VEHICLE),
                PreferencesHelper.getFastestInterval(device.app, DetectedActivity.IN_VEHICLE));
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, PreferencesHelper.getPriority(device.app, DetectedActivity.IN_VEHICLE));
        assertEquals(Constants.getInterval(DetectedActivity.RUNNING), PreferencesHelper.getInterval(device.app, DetectedActivity.RUNNING));
    }

    @Test
    public void lastLocationAnswersTheStoredLocation() throws Exception {
        Device device = new Device(true);
        PreferencesHelper.setLastLocation(device.app, "{\"latitude\":1}");
        assertAnswer(PluginResult.Status.OK, "{\"latitude\":1}", device.exec("lastLocation", "[]"));
    }
}
