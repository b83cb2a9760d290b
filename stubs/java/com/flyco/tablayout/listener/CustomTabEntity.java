/*
 * Stand-in for the FlycoTabLayout library's CustomTabEntity (no Maven registry serves that library):
 * what a tab of CommonTabLayout shows.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
