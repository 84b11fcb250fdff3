package app.network.api;

import com.fenmetra.honestidad.dataobject.Schedule;

import java.util.List;

/**
 * An empty schedule list (404) and a failed load arrive through separate methods.
 */
public interface ScheduleCallback {

    void onSchedulesLoaded(List<Schedule> schedules);

    void onNoSchedules(int errorCode, String errorMessage);

    /**
     * Any failure to load other than the 404 of onNoSchedules, a missing network included.
     */
    void onSchedulesError(int errorCode, String errorMessage);
}
