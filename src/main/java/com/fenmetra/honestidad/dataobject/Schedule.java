package com.fenmetra.honestidad.dataobject;

/**
 * Working hours of one service, identified by an id such as "prefilled", "stationary" or "carboy".
 */
public class Schedule extends Item {
    /**
     * No setter or constructor argument sets these fields here; this class only reads them.
     */
    private String id;
    private String title;
    private String weeklySchedule;
    private String weekendSchedule;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWeekendSchedule() {
        return weekendSchedule;
    }

    public String getWeeklySchedule() {
        return weeklySchedule;
    }
}
