package app.network.api;

import com.fenmetra.honestidad.dataobject.Schedule;

import java.util.List;

/**
 * Load and update failures arrive through separate methods.
 */
public interface ScheduleCallback {

    void onSchedulesLoaded(List<Schedule> schedules);

    void onSchedulesError(int errorCode, String errorMessage);

    /**
     * No update success method is declared here.
     */
    void onScheduleUpdateError(int errorCode, String errorMessage);
}
