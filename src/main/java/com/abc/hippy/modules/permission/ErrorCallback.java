package com.abc.hippy.modules.permission;

/**
 * Callback to call when there is an error while requesting a permission.
 */
@FunctionalInterface
interface ErrorCallback {
    /**
     * Method to call in case of an error.
     *
     * @param permission    the permission
     * @param errorCode the error code
     */
    void onError(String permission, String errorCode);
}
