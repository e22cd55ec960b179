package me.rankup.utils;

public class TimeManager {

    /**
     * Milliseconds as hours, minutes and seconds, for example 3723000 as 1h 2m 3s.
     */
    public static String getLongToTime(long time) {
        long seconds = time / 1000;

        return (seconds / 3600) + "h " + (seconds / 60 % 60) + "m " + (seconds % 60) + "s";
    }
}
