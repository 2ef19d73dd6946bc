/*
 * Enumerates six notification styles, from the plain Default layout through Media.
 */
package com.abc.hippy.modules.localnotificiation;

public enum NotificationStyle {
    Default,
    BigPicture,
    BigText,
    Inbox,
    Messaging,
    Media,
}
