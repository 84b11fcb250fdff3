package com.fenmetra.honestidad;

import android.content.Context;
import android.os.Looper;

import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ApiConfig;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per run, points the app at it before its first request, and
 * lets the main looper run until the app has its answer.
 */
public class TestBackend {
    private static BackendServer server;
    private static final List<String> httpLog = Collections.synchronizedList(new ArrayList<>());
    private static final Logger httpLogger = Logger.getLogger(OkHttpClient.class.getName());

    static {
        // Installed once, when the class loads: every message logged under OkHttpClient's logger
        // name lands in httpLog, whichever test is running.
        httpLogger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                httpLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls start one server, not two.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.start();
            // The base URL is set only on the first call; later calls return the same server and
            // leave it unchanged.
            ApiConfig.apiBaseUrl = server.baseUrl();
        }
        return server;
    }

    /**
     * A new client with a session, stored as the app stores it after logging in.
     */
    public static Token signIn(Context context, String email) {
        JsonObject person = server().store.addPerson(email, "secreto1", "Ana", "López");
        Token token = new Gson().fromJson(server().store.newSession(person), Token.class);
        SharedPrefs.putObject(context, StorageKeys.tokenKey, token);
        return token;
    }

    /** What the HTTP client writes to the log from now on; in a build that is not debuggable, nothing. */
    public static List<String> httpLog() {
        // Clears what earlier tests logged. The list returned is the live one and keeps filling
        // after this call.
        httpLog.clear();
        return httpLog;
    }

    public static void await(BooleanSupplier done) {
        // A 15-second wall-clock limit, checked before each turn of the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No answer from the backend");
            }
            // Runs what is queued on the main looper, then sleeps 10 ms so that work on other
            // threads can advance before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
