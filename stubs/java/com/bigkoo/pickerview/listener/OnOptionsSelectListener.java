/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no Maven registry
 * serves: only the members the app calls, written from those calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
