/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.bridge.libraryloader;

/** No native engine library exists here, so there is nothing to load. */
public class LibraryLoader {
    public static void loadLibraryIfNeed(Object soLoader) {
    }
}
