/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.bridge.bundleloader;

public interface HippyBundleLoader {
}
