package com.fenmetra.honestidad.dataobject;

/**
 * Single shared instance for the whole app, created on first use.
 */
public class AppInstance {
    private static AppInstance appInstance;

    private AppInstance() {
    }

    public static AppInstance getAppInstance() {
        // Created on the first call; every later call returns the same object.
        if (appInstance == null) {
            appInstance = new AppInstance();
        }
        return appInstance;
    }
}
