/*
 * Enumerates two sound source kinds: a raw resource or a URI.
 */
package com.abc.hippy.modules.localnotificiation;

public enum SoundSource {
    RawResource,
    Uri,
}
