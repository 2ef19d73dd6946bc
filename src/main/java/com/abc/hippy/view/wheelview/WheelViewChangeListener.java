/*
 * Registers itself as the wheel's selection listener when constructed. It then forwards each
 * selected position to script as an onSelectChanged event aimed at that same wheel.
 */
package com.abc.hippy.view.wheelview;

import com.abc.hippy.view.wheelview.events.WheelViewSelectChanged;

public class WheelViewChangeListener implements WheelView.OnItemSelectedListener{

    private WheelViewSelectChanged mItemSelectedEmitter;

    public WheelViewChangeListener(WheelView wheelView) {
        wheelView.setOnItemSelectedListener(this);
        mItemSelectedEmitter = new WheelViewSelectChanged(wheelView);
    }

    @Override
    public void onItemSelected(WheelView parent, Object view, int position) {
        mItemSelectedEmitter.send(position);
    }
}
