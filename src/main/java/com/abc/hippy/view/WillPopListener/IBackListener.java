/*
 * Contract for page back handlers; returning true consumes the back press.
 */
package com.abc.hippy.view.WillPopListener;

public interface IBackListener {
    boolean handleBack(boolean fromEdgeGesture);
}
