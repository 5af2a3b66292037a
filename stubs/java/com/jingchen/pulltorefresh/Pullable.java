/*
 * Part of the pull-to-refresh replacement (served by no registry): what PullToRefreshLayout asks
 * its content view, whether it is scrolled to the top (pull down allowed) or the bottom (pull up).
 */
package com.jingchen.pulltorefresh;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
