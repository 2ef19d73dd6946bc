/*
 * Enumerates four repeat intervals, ranging from every minute up to weekly.
 */
package com.abc.hippy.modules.localnotificiation;

public enum RepeatInterval {
    EveryMinute,
    Hourly,
    Daily,
    Weekly,
}
