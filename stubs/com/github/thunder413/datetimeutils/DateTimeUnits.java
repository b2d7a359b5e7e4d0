// Stand-in for the DateTimeUtils library's units (not the real library).
package com.github.thunder413.datetimeutils;

public enum DateTimeUnits {
    DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS
}
