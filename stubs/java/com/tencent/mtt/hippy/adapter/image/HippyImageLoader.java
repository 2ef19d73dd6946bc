/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.adapter.image;

public abstract class HippyImageLoader {
    public interface Callback {
        void onRequestSuccess(HippyDrawable drawable);

        void onRequestFail(Throwable throwable, String source);
    }

    public abstract void fetchImage(String url, Callback requestCallback, Object param);
}
