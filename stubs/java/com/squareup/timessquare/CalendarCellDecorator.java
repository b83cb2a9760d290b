/*
 * Stand-in for the app maker's modified times-square (see CalendarPickerView): changes the look of a
 * day cell after it is drawn.
 */
package com.squareup.timessquare;

import android.view.View;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(View cellView, Date date);
}
