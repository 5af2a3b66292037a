/*
 * Declares a RiseNumberTextView's calls: duration and number setters that return the view for
 * chaining, an end callback, and start.
 */
package com.nortatro.android.base.view.risenumber;

public interface RiseNumberBase {
    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public void start();

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView withNumber(float number);
}
