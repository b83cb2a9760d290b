/*
 * Stand-in for the FlycoTabLayout library's OnTabSelectListener (no Maven registry serves that
 * library): told when the user taps a tab, another one or the selected one again.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
