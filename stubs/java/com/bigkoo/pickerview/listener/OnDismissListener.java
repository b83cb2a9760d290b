/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no Maven registry
 * serves: only the members the app calls, written from those calls.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
