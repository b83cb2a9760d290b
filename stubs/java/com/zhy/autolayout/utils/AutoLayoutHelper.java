/*
 * Stand-in for the AutoLayout library's com.zhy.autolayout.utils.AutoLayoutHelper (no Maven registry
 * serves that library): only the shared config field that the app's Application sets up.
 */
package com.zhy.autolayout.utils;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoLayoutHelper {

    public static AutoLayoutConifg mAutoLayoutConifg;
}
