/*
 * The app registers its own lifecycle callbacks in onCreate, and only the resume and pause
 * callbacks do anything. Resume stores the activity in a static weak reference and pause clears
 * it. Callers must therefore check both the reference and its get() for null.
 */
package com.fenmetra.honestidad.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

/**
 * The application: keeps the activity in front (none while the app is in the background), for the
 * messaging service, and the analytics object that AnalyticsLogger sends events to.
 */
public class FenmetraApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it can be read without the Application instance. It is null before the first
     * resume and after any pause.
     */
    private static WeakReference<Activity> currentActivity;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the callbacks are registered, so getFirebaseAnalytics returns null only
        // if it is called before onCreate.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // On a switch between activities the old one pauses before the new one resumes, so the
        // field is briefly null.
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
