/*
 * Stand-in for FlycoTabLayout's tab listener (served by no registry for the support library; see
 * SlidingTabLayout).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
