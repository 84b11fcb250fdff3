/*
 * Product type tags, display labels and the brand pids that AnalyticsLogger.logBrandClick maps to
 * brand click events.
 */
package com.fenmetra.honestidad.utils;

public class ProductTypes {

    /**
     * Lowercase so they match the lowercased server type names that OrderDetailDialog and
     * getProductTypeName compare against.
     */
    public static String exchangeType = "exchange";

    public static String containerType = "container";

    public static String premiumLabel = "Premium";

    public static String purificadoraLocalLabel = "Purificadora Local";

    public static String especialidadLabel = "Especialidad";

    // Local key
    public static String localKey   = "local";

    // Local Label
    public static String localLabel = "Local";

    /**
     * Matched with equals, so only an exact pid in the same case triggers a brand event.
     */
    public static String epuraPid = "f887d09a4d6f64c7d33161813afcb13e";

    public static String cielPid = "637f1a08c50481d12bd33fa76b0f73a7";

    public static String bonafont11Pid = "1d5a823e71f5810f40fefb7deafe6ac3";

    public static String bonafontPid = "0aa52af86572a172eb6c0505cdae887e";

    public static String oizuPid = "eadf58db2e8e631cc35779f4fe0f0be0";

    public static String gottaPid = "1919cda68379344e5c9427d528bdba80";

}
