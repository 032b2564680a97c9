package com.skin.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.skin.loader.listener.SkinChangeListener;
import com.skin.loader.listener.SkinLoadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the skin library's manager: loads a skin file, keeps its path in
 * SharedPreferences so init() restores it, and tells the registered listeners (the live
 * SkinBaseActivity instances) when the skin changes.
 *
 * Skin file format (a zip archive; every part is optional):
 * <pre>
 *   colors.properties    name=#AARRGGBB (or #RRGGBB), one colour per line
 *   strings.properties   name=value, UTF-8
 *   drawable/NAME.png    one PNG per named drawable
 * </pre>
 * Names are the ones the app asks for, e.g. skin_color_text_primary, skin_bg_activity,
 * app_name. A name the skin leaves out keeps the app's own resource.
 */
public class SkinManager {
    private static final String PREFS = "skin_loader";
    private static final String KEY_SKIN_PATH = "skin_path";
    private static final SkinManager instance = new SkinManager();

    private Context context;
    private String skinPath;
    private SkinResources skinResources = new SkinResources(null);
    private final List<SkinChangeListener> listeners = new ArrayList<>();

    public static SkinManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        skinResources = new SkinResources(this.context);
        String path = prefs().getString(KEY_SKIN_PATH, null);
        if (path != null) {
            try {
                skinResources = SkinResources.load(this.context, new File(path));
                skinPath = path;
            } catch (IOException e) {
                prefs().edit().remove(KEY_SKIN_PATH).apply();
            }
        }
    }

    public void loadSkin(String skinFilePath, SkinLoadListener listener) {
        listener.onStart();
        SkinResources loaded;
        try {
            loaded = SkinResources.load(context, new File(skinFilePath));
        } catch (IOException e) {
            listener.onFailed(e);
            return;
        }
        skinPath = skinFilePath;
        skinResources = loaded;
        prefs().edit().putString(KEY_SKIN_PATH, skinFilePath).apply();
        notifySkinChanged();
        listener.onSuccess();
    }

    public void restoreDefaultSkin() {
        skinPath = null;
        skinResources = new SkinResources(context);
        prefs().edit().remove(KEY_SKIN_PATH).apply();
        notifySkinChanged();
    }

    public boolean isSkinLoaded() {
        return skinPath != null;
    }

    public boolean isExternalSkin() {
        return skinPath != null;
    }

    /** Path of the loaded skin file, null for the default skin. */
    public String getSkinPath() {
        return skinPath;
    }

    public SkinResources getSkinResources() {
        return skinResources;
    }

    public void addSkinChangeListener(SkinChangeListener listener) {
        listeners.add(listener);
    }

    public void removeSkinChangeListener(SkinChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifySkinChanged() {
        for (SkinChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSkinChanged(skinResources);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
