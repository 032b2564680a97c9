package com.skin.loader.listener;

import com.skin.loader.SkinResources;

/**
 * Stand-in for the skin library's change callback: told the new resources after the skin
 * changes.
 */
public interface SkinChangeListener {
    void onSkinChanged(SkinResources r);
}
