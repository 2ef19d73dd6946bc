/*
 * Enumerates two bitmap source kinds: a drawable resource or a file path.
 */
package com.abc.hippy.modules.localnotificiation;

public enum BitmapSource {
    DrawableResource,
    FilePath,
}
