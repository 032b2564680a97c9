package com.skin.loader.view;

import com.skin.loader.SkinResources;

/**
 * Stand-in for the skin library's skinnable view: SkinBaseActivity calls applySkin for each such
 * view in its window.
 */
public interface SkinView {
    void applySkin(SkinResources r);
}
