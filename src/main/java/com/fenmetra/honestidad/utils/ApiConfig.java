package com.fenmetra.honestidad.utils;

/**
 * Root of all API paths; it ends with a slash so relative paths can be appended.
 */
public class ApiConfig {

    /**
     * This is the base url of the API
     */
    public static String apiBaseUrl = "https://api-e.app.example/api/v1/";
}
