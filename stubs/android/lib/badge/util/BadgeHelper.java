package lib.badge.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the launcher badge library (lib.badge, not served): it tells the launcher the count
 * to show on the app's icon through the launchers' badge broadcast, which the host can read.
 */
public class BadgeHelper {
    public static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setCount(Context context, int count) {
        context.sendBroadcast(new Intent(ACTION).putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.getPackageName()));
    }
}
