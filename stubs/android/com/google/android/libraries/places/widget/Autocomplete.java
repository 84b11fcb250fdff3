package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places SDK's autocomplete screen, whose search runs on Google's servers.
 * IntentBuilder makes the intent of that screen (action {@link #ACTION}, with the mode and the
 * asked fields as extras); the host (a run or a test) plays the screen: it answers the app's
 * request with RESULT_OK and {@link #resultFor(Place)} for the place it picks, with
 * {@link #RESULT_ERROR} and the failure's Status under "status", or with RESULT_CANCELED.
 */
public class Autocomplete {
    public static final String ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    public static final int RESULT_ERROR = 2;

    private static final String PLACE = "place";
    private static final String STATUS = "status";

    public static Place getPlaceFromIntent(Intent intent) {
        // The place travels as a Serializable extra, while the SDK's Place is Parcelable.
        return (Place) intent.getSerializableExtra(PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(STATUS);
    }

    /** The screen's answer for a picked place, for the host. */
    public static Intent resultFor(Place place) {
        return new Intent().putExtra(PLACE, place);
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first");
            }
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(ACTION).putExtra("mode", mode.name()).putStringArrayListExtra("fields", names);
        }
    }
}
