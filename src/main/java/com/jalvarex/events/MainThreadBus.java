package com.jalvarex.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Wraps the Otto bus so that a post from any thread is delivered on the main thread. Screens
 * register both when their view is made and when they resume, and unregister when paused, so an
 * object is registered once and only what is held is unregistered.
 */
public class MainThreadBus {

    private final Bus mBus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Object> mRegistered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public MainThreadBus(Bus bus) {
        mBus = bus;
    }

    public void register(Object object) {
        if (mRegistered.add(object)) {
            mBus.register(object);
        }
    }

    public void unregister(Object object) {
        if (mRegistered.remove(object)) {
            mBus.unregister(object);
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.post(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBus.post(event);
                }
            });
        }
    }
}
