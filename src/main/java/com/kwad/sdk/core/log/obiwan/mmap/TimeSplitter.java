/*
 * Turns millisecond timestamps into calendar fields in the default time zone, with month running 1
 * to 12. It consults Calendar only when a timestamp falls outside the cached day. computeFields
 * must be called first, because it creates the fields object and sets the day start. advanceFields
 * then changes and returns that same object, so a returned instance changes on later calls.
 */
package com.kwad.sdk.core.log.obiwan.mmap;

import java.util.Calendar;

public class TimeSplitter {
    private TimeFields fields;
    private Calendar calendar;

    private long dayStartMillis;

    /**
     * Subtracts the time of day from the timestamp to reach midnight. For example, 10:30:15.250 is
     * 37,815,250 ms past midnight, so it subtracts that amount.
     */
    private long computeDayStart(TimeFields fields, long timestamp) {
        return timestamp - (((fields.hour * 60 * 60 * 1000) + (fields.minute * 60 * 1000) + (fields.second * 1000) +
                fields.millisecond));
    }


    /**
     * For example, 37,815,250 gives 10 hours, the remainder 1,815,250 gives 30 minutes, and the
     * remainder 15,250 gives 15 seconds and 250 ms.
     */
    private void splitMillisOfDay(TimeFields fields, int millisOfDayToSplit) {
        fields.hour = millisOfDayToSplit / (60 * 60 * 1000);

        int left = millisOfDayToSplit % (60 * 60 * 1000);

        fields.minute = left / (60 * 1000);

        left = left % (60 * 1000);

        fields.second = left / 1000;

        fields.millisecond = left % 1000;
    }

    private void fillFields(TimeFields fields, long timestamp) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(timestamp);
        fields.year = calendar.get(Calendar.YEAR);
        fields.month = calendar.get(Calendar.MONTH) + 1;
        fields.day = calendar.get(Calendar.DAY_OF_MONTH);
        fields.hour = calendar.get(Calendar.HOUR_OF_DAY);
        fields.minute = calendar.get(Calendar.MINUTE);
        fields.second = calendar.get(Calendar.SECOND);
        fields.millisecond = calendar.get(Calendar.MILLISECOND);
    }

    private void refreshDay(long timestamp) {
        fillFields(fields, timestamp);
        dayStartMillis = computeDayStart(fields, timestamp);
    }

    /**
     * True only within the 24 hours that follow the cached midnight.
     */
    private boolean isWithinDay(long timestamp) {
        if (timestamp < dayStartMillis) {
            return false;
        }
        return (timestamp - dayStartMillis) < (24 * 60 * 60 * 1000L);
    }

    public TimeFields computeFields(long timestamp) {
        this.fields = new TimeFields();
        refreshDay(timestamp);
        return fields;
    }

    public TimeFields advanceFields(long timestamp) {
        if (!isWithinDay(timestamp)) {
            refreshDay(timestamp);
        } else {
            // The difference is below 86,400,000, so it fits in an int. Year, month and day stay
            // as cached.
            int millisOfDay = (int) (timestamp - dayStartMillis);
            splitMillisOfDay(fields, millisOfDay);
        }
        return fields;
    }

    public static class TimeFields {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
        public int millisecond;
    }
}
