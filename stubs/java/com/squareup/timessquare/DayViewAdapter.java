/*
 * Stand-in for the app maker's modified times-square (see CalendarPickerView): how day cells are
 * made. The app only hands in the default one; this stand-in draws its day cells itself.
 */
package com.squareup.timessquare;

public interface DayViewAdapter {
}
