/*
 * Enumerates four icon source kinds, from drawable resources to bitmap assets.
 */
package com.abc.hippy.modules.localnotificiation.models;

public enum IconSource {
    DrawableResource,
    BitmapFilePath,
    ContentUri,
    FlutterBitmapAsset,
}
