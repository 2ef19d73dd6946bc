/*
 * Events the push service reports back; PushModule forwards each one to script.
 */
package com.abc.hippy.modules.push;

import java.util.Map;

public interface IPushManagerListener {
    void onRegisterSuccess(String token);

    void onRegisterFailed(String error);

    void onReceiveMessage(Map<String, Object> message);

    void onResumeNotification(String message);
}
