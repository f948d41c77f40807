/*
 * Only startService and stopService on this context change the running set, so a service that
 * stopped itself still counts as running here, unlike on Android.
 */
package com.briletia.location.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for Android's service manager: stopService answers by component, as Android does,
 * true when a service of that component was started and not yet stopped.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceContext extends ShadowContextImpl {
    private static final Map<Application, Set<ComponentName>> RUNNING = new WeakHashMap<>();

    private static Set<ComponentName> getRunning() {
        return RUNNING.computeIfAbsent(RuntimeEnvironment.getApplication(), application -> new HashSet<>());
    }

    @Override
    @Implementation
    protected ComponentName startService(Intent service) {
        getRunning().add(service.getComponent());
        return super.startService(service);
    }

    @Override
    @Implementation
    protected boolean stopService(Intent name) {
        super.stopService(name);
        return getRunning().remove(name.getComponent());
    }
}
