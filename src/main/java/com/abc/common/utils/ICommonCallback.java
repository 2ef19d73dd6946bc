/*
 * Result-handler type, as BuglyModule passes to BuglyManager.checkUpgrade.
 */
package com.abc.common.utils;

/**
 * One answer of an asynchronous call: a result, or the error that stopped it.
 */
public interface ICommonCallback {
    void onCallback(Object result, Exception error);
}
