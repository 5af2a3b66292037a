/*
 * Stand-in for FlycoTabLayout's tab entry type: a title with selected and unselected icons.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
