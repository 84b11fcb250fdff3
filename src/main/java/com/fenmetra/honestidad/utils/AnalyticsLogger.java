/*
 * Static helpers that send named Firebase Analytics events for user actions. Each call fetches the
 * FirebaseAnalytics instance held by the application object through getAnalytics, so every call
 * needs a Context whose application context is a FenmetraApp. The seven logClick methods send a
 * fixed event name with an empty Bundle and also write that name to logcat under TAG.
 * logBrandClick first maps a brand pid from ProductTypes to an event name. The order events turn
 * the raw product type into a display label through getProductTypeName before putting it in the
 * Bundle.
 */
package com.fenmetra.honestidad.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    /**
     * Logcat tag used only by the click loggers and logBrandClick; the Facebook, register, order,
     * share and signup events write nothing to logcat.
     */
    private static String TAG = "a";

    public static void logClickAgua(Context context) {
        // An empty Bundle still sends the event, just with no custom parameters; every logClick
        // method below follows the same pattern.
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Agua", params);

        Log.d(TAG, "Click_Agua");
    }

    public static void logClickCilindro(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Cilindro", params);

        Log.d(TAG, "Click_Cilindro");
    }

    public static void logClickEspecialidadLocal(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Especialidad_Local", params);

        Log.d(TAG, "Click_Especialidad_Local");
    }

    public static void logClickEstacionario(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Estacionario", params);

        Log.d(TAG, "Click_Estacionario");
    }

    public static void logClickPipa(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Pipa", params);

        Log.d(TAG, "Click_Pipa");
    }

    public static void logClickPremium(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Premium", params);

        Log.d(TAG, "Click_Premium");
    }

    public static void logClickPurificadora(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Click_Purificadora", params);

        Log.d(TAG, "Click_Purificadora");
    }

    /**
     * Compares pid with the six brand pids in ProductTypes and sends the matching Click_ event. A
     * pid that matches none leaves eventName null, so nothing is sent or logged. A null pid throws
     * NullPointerException at the first equals.
     */
    public static void logBrandClick(Context context, String pid) {
        String eventName = null;

        if (pid.equals(ProductTypes.epuraPid)) {
            eventName = "Click_Epura";
        }
        else if (pid.equals(ProductTypes.cielPid)) {
            eventName = "Click_Ciel";
        }
        else if (pid.equals(ProductTypes.bonafontPid)) {
            eventName = "Click_Bonafont";
        }
        else if (pid.equals(ProductTypes.bonafont11Pid)) {
            eventName = "Click_Bonafont_11";
        }
        else if (pid.equals(ProductTypes.oizuPid)) {
            eventName = "Click_Oizu";
        }
        else if (pid.equals(ProductTypes.gottaPid)) {
            eventName = "Click_Gotta";
        }

        // TextUtils.isEmpty also covers the null left by a pid that matched no brand.
        if (!TextUtils.isEmpty(eventName)) {
            final Bundle params = new Bundle();

            Log.d(TAG, eventName);

            getAnalytics(context).logEvent(eventName, params);
        }
    }

    public static void logFacebookLogin(Context context) {
        final Bundle params = new Bundle();

        getAnalytics(context).logEvent("Facebook_Login", params);
    }

    /**
     * The application context must be a FenmetraApp, or this cast throws ClassCastException.
     */
    private static FirebaseAnalytics getAnalytics(Context context) {
        return ((FenmetraApp)context.getApplicationContext()).getFirebaseAnalytics();
    }

    /**
     * Sends register_type with the chosen button type under the parameter name button_clicked.
     */
    public static void logRegisterType(Context context, String buttonType) {
        Bundle bundle = new Bundle();
        bundle.putString("button_clicked", buttonType);
        getAnalytics(context).logEvent("register_type", bundle);
    }

    /**
     * Sends the display label, not the raw type, so a type that has no mapping is reported as an
     * empty string.
     */
    public static void logOrderCancelled(Context context, String productType) {
        FirebaseAnalytics analytics = getAnalytics(context);
        Bundle bundle = new Bundle();
        bundle.putString("productType", getProductTypeName(productType));
        analytics.logEvent("order_cancelled", bundle);
    }

    public static void logOrderNotCompleted(Context context, String productType) {
        FirebaseAnalytics analytics = getAnalytics(context);
        Bundle bundle = new Bundle();
        bundle.putString("productType", getProductTypeName(productType));
        analytics.logEvent("order_not_completed", bundle);
    }

    /**
     * Coupon and value are passed through unchanged under the capitalised names Coupon and Value,
     * next to the lowercase-started productType.
     */
    public static void logPurchase(Context context, String productType, String coupon, String value) {
        FirebaseAnalytics analytics = getAnalytics(context);
        Bundle bundle = new Bundle();
        bundle.putString("productType", getProductTypeName(productType));
        bundle.putString("Coupon", coupon);
        bundle.putString("Value", value);
        analytics.logEvent("Purchase", bundle);
    }

    public static void logOrderDetails(Context context, String orderPid, String productType,
                                       String coupon, String value, String paymentType,
                                       String exchangeValue, String discountStr, String serviceCost,
                                       Boolean goldenService, String priceCategory) {
        FirebaseAnalytics analytics = getAnalytics(context);
        Bundle bundle = new Bundle();
    }

    /**
     * logShareClick and logSignupComplete both use the parameter name type; only the event name
     * tells them apart.
     */
    public static void logShareClick(Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        getAnalytics(context).logEvent("Click_Compartir", bundle);
    }

    public static void logSignupComplete(Context context, String buttonType) {
        Bundle bundle = new Bundle();
        bundle.putString("type", buttonType);
        getAnalytics(context).logEvent("signup_complete", bundle);
    }

    /**
     * Maps an internal type tag to a Spanish display label; for example, prefilled gives Cilindro
     * de Gas. A null, empty or unknown type falls through to the empty string.
     */
    private static String getProductTypeName(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(ExtraKeys.stationaryType)) {
                return "Gas Estacionario";
            }
            else if (type.equals(ExtraKeys.prefilledType)) {
                return "Cilindro de Gas";
            }
            else if (type.equals(ExtraKeys.carboyType) || type.equals(ProductTypes.exchangeType) || type.equals(ProductTypes.containerType) || type.equals(ExtraKeys.edibleType)) {
                return "Garraf\u00f3n";
            }
            else if (type.equals(ExtraKeys.truckType)) {
                return "Pipa de Agua";
            }
        }

        return "";
    }
}
