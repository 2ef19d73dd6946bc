package com.abc.hippy.modules.localnotificiation.models.styles;

/**
 * Base class for the various styles of content that can be displayed using
 * the flexible notification drawer
 */
public abstract class StyleInformation {
}
