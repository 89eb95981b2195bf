/*
 * Stand-in for the part of Android's content service that Robolectric, the host, lacks: the
 * sync status observers of ContentResolver.addStatusChangeListener and
 * removeStatusChangeListener, told when the master auto-sync setting changes. Named in
 * robolectric.properties, so every run of the app has it.
 */
package host;

import android.app.Application;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(ContentResolver.class)
public class ShadowSyncStatusContentResolver extends ShadowContentResolver {

    private static final Map<Object, Listener> listeners = new LinkedHashMap<>();
    /** The application of the run that the listeners belong to; a new run starts with none. */
    private static Application owner;

    private static final class Listener {
        final int mask;
        final SyncStatusObserver observer;

        Listener(int mask, SyncStatusObserver observer) {
            this.mask = mask;
            this.observer = observer;
        }
    }

    private static synchronized Map<Object, Listener> listeners() {
        if (owner != RuntimeEnvironment.getApplication()) {
            listeners.clear();
            owner = RuntimeEnvironment.getApplication();
        }
        return listeners;
    }

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        Object handle = new Object();
        listeners().put(handle, new Listener(mask, callback));
        return handle;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        // In this stub, a null handle is just looked up and ignored, unlike Android, which throws
        // IllegalArgumentException.
        listeners().remove(handle);
    }

    @Implementation
    protected static void setMasterSyncAutomatically(boolean sync) {
        boolean changed = sync != ShadowContentResolver.getMasterSyncAutomatically();
        ShadowContentResolver.setMasterSyncAutomatically(sync);
        if (changed) {
            for (Listener listener : new ArrayList<>(listeners().values())) {
                if ((listener.mask & ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS) != 0) {
                    // Observers are called at once on the calling thread here, whereas Android
                    // delivers this callback on a binder thread.
                    listener.observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
                }
            }
        }
    }
}
