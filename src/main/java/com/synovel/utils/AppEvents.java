package com.synovel.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class AppEvents {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
