/*
 * Turns SVG markup into drawables of a given pixel size on one background thread, then hands the
 * result to a callback on that thread. Parsed SVG objects are cached by their full markup string.
 * Rendered drawables are cached by the SVG's hash plus size, so one parse can serve several sizes.
 */
package com.abc.hippy.view.svgview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.caverock.androidsvg.SVG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGManager {

    private static final SVGManager sInstance = new SVGManager();

    public static SVGManager instance() {
        return sInstance;
    }

    /**
     * Each cache keeps up to 32 entries and evicts the least recently used one, because LruCache
     * counts every entry as size 1 by default.
     */
    LruCache<String, SVG> mSVGCache = new LruCache<>(32);
    LruCache<String, Drawable> mSVGDrawableCache = new LruCache<>(32);

    /**
     * A single worker runs requests one at a time in submission order.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private SVGManager() {

    }

    public void getSVGDrawable(String content, int width, int height, IGetSVGDrawableCallback callback) {
        mExecutor.execute(() -> {
            Drawable drawable = null;
            // The callback gets null when content is empty, a dimension is zero or negative, or
            // parsing or rendering throws.
            if (!TextUtils.isEmpty(content) && width > 0 && height > 0) {
                SVG svg = mSVGCache.get(content);
                if (svg == null) {
                    try {
                        svg = SVG.getFromString(content);
                        mSVGCache.put(content, svg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (svg != null) {
                    // For example, the same parsed SVG at 100x50 uses key "<hash>_100_50", while
                    // 200x100 renders and caches a separate picture.
                    String key = svg.hashCode() + "_" + width + "_" + height;
                    drawable = mSVGDrawableCache.get(key);
                    if (drawable == null) {
                        try {
                            drawable = new PictureDrawable(svg.renderToPicture(width, height));
                            mSVGDrawableCache.put(key, drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onDrawable(drawable);
            }
        });
    }

    public interface IGetSVGDrawableCallback {
        void onDrawable(Drawable drawable);
    }
}
