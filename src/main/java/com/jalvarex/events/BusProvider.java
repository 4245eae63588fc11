package com.jalvarex.events;

import com.squareup.otto.Bus;

/**
 * This class provides an instance of bus to activity and fragment
 */
public final class BusProvider
{
    private static final Bus BUS = new Bus();
    /**
     * Every caller shares this one wrapper around the single underlying bus.
     */
    private static final MainThreadBus mMainBus = new MainThreadBus(BUS);

    public static MainThreadBus getInstance() {
        return mMainBus;
    }

    private BusProvider() {
        // No instances.
    }
}
