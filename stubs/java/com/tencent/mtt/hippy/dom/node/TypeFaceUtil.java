/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.dom.node;

/** No text layout runs here, so the bundle's font folders are not read. */
public class TypeFaceUtil {
    public static void addAssetFontsDir(String dir) {
    }

    public static void addFontsDir(String dir) {
    }
}
