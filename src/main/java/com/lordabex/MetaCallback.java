/*
 * Single-method callback that is handed a Meta through onNewMeta.
 */
package com.lordabex;

import com.lordabex.models.Meta;

public interface MetaCallback {
    void onNewMeta(Meta meta);
}
