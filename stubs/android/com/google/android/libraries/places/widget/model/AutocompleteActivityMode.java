package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Places SDK's choice of how its autocomplete screen shows: over the app's screen.
 */
public enum AutocompleteActivityMode {
    OVERLAY
}
