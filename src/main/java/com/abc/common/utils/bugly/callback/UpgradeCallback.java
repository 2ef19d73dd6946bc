/*
 * Receives one upgrade check's result; BuglyManager handles a null argument.
 */
package com.abc.common.utils.bugly.callback;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeCallback {
    void onUpgrade(UpgradeInfo upgradeInfo);
}
