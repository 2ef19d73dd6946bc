package com.abc.hippy.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.utils.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads images through Glide and keeps a weak per-URL cache of the resulting drawables.
 */
public class MyImageLoader extends HippyImageLoader {
    private Timer mTimer = new Timer("MyImageLoader", true);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Map<String, WeakReference<HippyDrawable>> mWeakImageCache = new HashMap<>();

    @Override
    public void fetchImage(final String url, final Callback requestCallback, final Object param) {
        // Calls from other threads are reposted to the main looper. This way the cache map
        // and the Glide request are only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fetchImage(url, requestCallback, param);
                }
            });
            return;
        }
        // The cache is keyed by the URL. A cached drawable is reused only while something else
        // still holds it. A cleared reference is removed, and the image is fetched again.
        WeakReference<HippyDrawable> reference = mWeakImageCache.get(url);
        if (null != reference) {
            HippyDrawable target = reference.get();
            if (null != target) {
                requestCallback.onRequestSuccess(target);
                return;
            } else {
                mWeakImageCache.remove(url);
            }
        }
        Glide.with(ContextHolder.getAppContext()).load(url).into(new SimpleTarget() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The failure is passed on with a null second argument.
                requestCallback.onRequestFail(e, null);
            }

            @Override
            public void onResourceReady(final Object resource, GlideAnimation glideAnimation) {
                final HippyDrawable hippyTarget = new HippyDrawable();
                if (resource instanceof GifDrawable) {
                    // The Timer runs on a single daemon thread, so data extraction happens off the
                    // main thread. The success callback is then posted back to the main thread.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            hippyTarget.setData(((GifDrawable) resource).getData());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cached only now that it holds its data.
                                    mWeakImageCache.put(url, new WeakReference<>(hippyTarget));
                                    requestCallback.onRequestSuccess(hippyTarget);
                                }
                            });
                        }
                    }, 0);
                } else if (resource instanceof GlideBitmapDrawable) {
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            hippyTarget.setData(((GlideBitmapDrawable) resource).getBitmap());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cached only now that it holds its data.
                                    mWeakImageCache.put(url, new WeakReference<>(hippyTarget));
                                    requestCallback.onRequestSuccess(hippyTarget);
                                }
                            });
                        }
                    }, 0);
                } else {
                    // Another drawable type has no data to hand on.
                    requestCallback.onRequestFail(null, null);
                }
            }
        });

    }

}
