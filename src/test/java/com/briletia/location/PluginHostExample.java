package com.briletia.location;

import com.briletia.location.stubs.LocationWebServer;
import com.google.android.gms.location.DetectedActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin run in its host: configure, start, an activity and a location, lastLocation, stop
 * and stop again, printing each answer and what the web service received.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void run() throws Exception {
        Device device = new Device(true);
        try (LocationWebServer server = new LocationWebServer()) {
            print("configure", device.exec("configure", "[{\"activity_config\":{\"cooldown_interval\":0,"
                    + "\"activities\":{\"walking\":{\"interval\":20000,\"fastest_interval\":10000,\"priority\":\"PRIORITY_HIGH_ACCURACY\"}}},"
                    + "\"web_service_config\":{\"url\":\"" + server.getUrl() + "\",\"user_id\":\"user-1\",\"update_interval\":30000}}]"));
            print("start", device.exec("start", "[]"));
            device.deliverActivity(DetectedActivity.WALKING);
            device.deliverLocation(45.8150, 15.9819);
            print("lastLocation", device.exec("lastLocation", "[]"));
            print("stop", device.exec("stop", "[]"));
            print("stop", device.exec("stop", "[]"));
            for (long end = System.currentTimeMillis() + 5000; server.getBodies().isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            System.out.println("web service received: " + server.getBodies());
        }
    }

    private static void print(String action, PluginResult result) {
        System.out.println(action + " -> " + PluginResult.Status.values()[result.getStatus()] + " " + result.getStrMessage());
    }
}
