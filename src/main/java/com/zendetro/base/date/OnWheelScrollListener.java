package com.zendetro.base.date;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel scrolled listener fires two events
 *
 * <li>onScrollingStarted - when Wheel View is in scrolling and/or flinging</li>
 * <li>onScrollingFinished - when Wheel View has just stopped</li>
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
