package com.skin.loader.listener;

/**
 * Stand-in for the skin library's load callback: told when SkinManager.loadSkin starts, succeeds
 * or fails.
 */
public interface SkinLoadListener {
    void onStart();

    void onSuccess();

    void onFailed(Exception e);
}
