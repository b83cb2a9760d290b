/*
 * Stand-in for the AutoLayout library's com.zhy.autolayout.AutoLayoutActivity1080 (no Maven registry
 * serves that library): the same activity as AutoLayoutActivity, for screens drawn 1080 wide.
 */
package com.zhy.autolayout;

public class AutoLayoutActivity1080 extends AutoLayoutActivity {
}
