/* Stand-in for the Hippy engine's Java API; no script engine runs here. */
package com.tencent.mtt.hippy.modules;

public interface Promise {
    void resolve(Object value);

    void reject(Object error);
}
