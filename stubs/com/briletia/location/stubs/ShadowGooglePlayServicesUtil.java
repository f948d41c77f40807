/*
 * Any installed version of the package counts as available, whereas the library also reports
 * outdated, disabled or invalid installs with other codes.
 */
package com.briletia.location.stubs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Google Play Services check: available when the package
 * com.google.android.gms is installed in the device's PackageManager, missing when it isn't.
 */
@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
