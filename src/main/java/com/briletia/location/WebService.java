/*
 * Sends one location to a configured URL as a JSON POST on a background thread and reports the
 * result to an observer. postLocation reads the URL and user id from preferences, and it starts
 * the request only when a URL is set. startPost writes the body and logs the status. It then
 * passes the response stream to handleResponseSuccess. It sends failures to handleResponseError,
 * attaching the server's error stream only when reading the response fails.
 */
package com.briletia.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebService {

    /**
     * Both callbacks run on the worker thread, not on the thread that called postLocation.
     */
    public interface Observer {
        public void handleResponseSuccess(int responseCode, String responseMessage, InputStream responseStream);

        public void handleResponseError(Exception exception, InputStream errorStream);
    }

    private static final String TAG = WebService.class.getName();

    private Observer mObserver;
    private Location mLocation;
    private String mUrl;
    private String mUserId;
    private String mDetectedActivity;
    private Thread mThread;

    private WebService(Context context, Observer observer, Location location, String detectedActivity) {
        mObserver = observer;
        mLocation = location;
        mUrl = PreferencesHelper.getUrl(context);
        mUserId = PreferencesHelper.getUserId(context);
        mDetectedActivity = detectedActivity;
    }

    public static void postLocation(Context context, Observer observer, Location location, String detectedActivity) {
        WebService service = new WebService(context, observer, location, detectedActivity);
        // With no URL configured, nothing is sent and the observer is never called.
        if (service.mUrl != null) {
            service.start();
        }
    }

    private void start() {
        // The null check limits each instance to one thread; each postLocation call builds a new
        // instance, so each post gets its own thread.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startPost();
                }
            });
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    private void startPost() {
        try {
            URL url = new URL(mUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            String jsonString = Utils.getLocationJson(mLocation, mUserId, mDetectedActivity);
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(jsonString);
            out.close();
            InputStream inputStream = null;
            // getResponseCode sends the request and waits for the reply; if it throws, the outer
            // catch reports the error with a null stream.
            Log.i(TAG, connection.getResponseCode() + " " + connection.getResponseMessage());
            try {
                inputStream = connection.getInputStream();
                try {
                    // An exception thrown inside the success handler is reported with a null
                    // stream rather than the error stream.
                    mObserver.handleResponseSuccess(connection.getResponseCode(), connection.getResponseMessage(), inputStream);
                }catch(Exception e) {
                    mObserver.handleResponseError(e, null);
                }
            } catch (Exception e) {
                // getInputStream throws for HTTP error statuses such as 404, so the server's error
                // body is read from getErrorStream here.
                InputStream errorStream = connection.getErrorStream();
                mObserver.handleResponseError(e, errorStream);
            } finally {
                // The stream is closed once the handler returns, so observers must read it before
                // returning.
                if (inputStream != null)
                    inputStream.close();
            }
        } catch (Exception e) {
            mObserver.handleResponseError(e, null);
        }
    }
}
