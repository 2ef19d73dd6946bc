/*
 * Declares a single switch that turns debug mode on or off.
 */
package com.abc.hippy.view.wheelview;

public interface IDebug {
    void setDebug(boolean open);
}
