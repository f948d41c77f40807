package com.briletia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.briletia.location.stubs.LocationWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final CountDownLatch mAnswered = new CountDownLatch(1);
    private Exception mError;
    private String mErrorBody;

    private final WebService.Observer mObserver = new WebService.Observer() {
        @Override
        public void handleResponseSuccess(int responseCode, String responseMessage, InputStream responseStream) {
            mAnswered.countDown();
        }

        @Override
        public void handleResponseError(Exception exception, InputStream errorStream) {
            mError = exception;
            mErrorBody = errorStream == null ? null : new Scanner(errorStream).useDelimiter("\\A").next();
            mAnswered.countDown();
        }
    };

    @Test
    public void anHttpErrorStatusReachesTheObserverWithTheErrorStream() throws Exception {
        try (LocationWebServer server = new LocationWebServer()) {
            PreferencesHelper.setUrl(mApp, server.getUrl().replace("/locations", "/missing"));
            WebService.postLocation(mApp, mObserver, new Location("fused"), "Still");
            assertTrue(mAnswered.await(5, TimeUnit.SECONDS));
            assertTrue(mError instanceof FileNotFoundException);
            assertTrue(mErrorBody.contains("404"));
            assertTrue(server.getBodies().isEmpty());
        }
    }

    @Test
    public void nothingIsSentWithoutAUrl() throws Exception {
        try (LocationWebServer server = new LocationWebServer()) {
            WebService.postLocation(mApp, mObserver, new Location("fused"), "Still");
            assertFalse(mAnswered.await(500, TimeUnit.MILLISECONDS));
            assertEquals(0, server.getBodies().size());
        }
    }
}
