/*
 * Stand-in for the app maker's modified times-square (see CalendarPickerView): the default day cells.
 */
package com.squareup.timessquare;

public class DefaultDayViewAdapter implements DayViewAdapter {
}
