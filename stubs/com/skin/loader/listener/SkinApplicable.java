package com.skin.loader.listener;

import com.skin.loader.SkinResources;

/**
 * Stand-in for the skin library's view contract: a view that restyles itself from the skin.
 * SkinBaseActivity calls it for each such view in its window.
 */
public interface SkinApplicable {
    void applySkin(SkinResources r);
}
