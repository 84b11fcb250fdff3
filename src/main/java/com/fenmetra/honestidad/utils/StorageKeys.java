/*
 * Keys for stored values such as tokens, language and saved locations, plus the uppercase order
 * status names that OrderDetailDialog compares against uppercased server statuses.
 */
package com.fenmetra.honestidad.utils;

public class StorageKeys
{
    public static String accessTokenKey = "access_token";

    public static String tokenKey       = "token";
    public static String downloadSentKey       = "download_sent";

    public static String fcmTokenKey       = "fcm_token";
    public static String fcmTokenObjectKey       = "fcm_token_objet";
    public static String englishLanguage= "engilish";
    public static String requestPidKey  = "requestPid";
    public static String cancelDescKey  = "cancelDesc";
    public static String minutesKey     = "minutes";
    public static String currentKey     = "current";
    /**
     * Status values are uppercase with no separators, so a server status must be uppercased before
     * comparing; for example, InRoute matches INROUTE.
     */
    public static String statusAccepted   = "ACCEPTED";
    public static String statusInRoute    = "INROUTE";
    public static String statusFinished   = "FINISHED";
    public static String statusCancelled  = "CANCELLED";
    public static String statusPending    = "PENDING";
    public static String locationsSavedKey = "locations_saved";
    public static String favAddressKey = "fav_address";

    // Same key as tokenKey, which AppActivity.getSavedToken reads
    public static String TOKEN = "token";
}
