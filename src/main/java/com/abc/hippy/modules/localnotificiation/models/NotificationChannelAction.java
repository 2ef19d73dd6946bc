package com.abc.hippy.modules.localnotificiation.models;

public enum NotificationChannelAction {
    /// Creates a channel if it does not already exist
    CreateIfNotExists,

    Update
}
