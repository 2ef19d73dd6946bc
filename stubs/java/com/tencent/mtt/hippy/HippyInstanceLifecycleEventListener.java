/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy;

public interface HippyInstanceLifecycleEventListener {
    void onInstanceLoad(int instanceId);

    void onInstanceResume(int instanceId);

    void onInstancePause(int instanceId);

    void onInstanceDestroy(int instanceId);
}
