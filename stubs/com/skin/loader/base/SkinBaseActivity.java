package com.skin.loader.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.skin.loader.listener.SkinApplicable;
import com.skin.loader.listener.SkinChangeListener;
import com.skin.loader.view.SkinView;

/**
 * Stand-in for the skin library's base activity: while alive it listens to SkinManager; it
 * applies the skin to the skinnable views of its window when it starts and when the skin
 * changes, and on a change then calls onSkinChanged() and refreshViews().
 */
public class SkinBaseActivity extends AppCompatActivity {
    private final SkinChangeListener skinListener = new SkinChangeListener() {
        @Override
        public void onSkinChanged(SkinResources r) {
            applySkinTo(getWindow().getDecorView(), r);
            SkinBaseActivity.this.onSkinChanged();
            refreshViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addSkinChangeListener(skinListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        applySkinTo(getWindow().getDecorView(), SkinManager.getInstance().getSkinResources());
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().removeSkinChangeListener(skinListener);
        super.onDestroy();
    }

    /** Called after the skin changed and was applied to the views; subclasses restyle the rest. */
    public void onSkinChanged() {
    }

    /** Called after onSkinChanged(); subclasses redraw what depends on the skin. */
    public void refreshViews() {
    }

    private static void applySkinTo(View view, SkinResources r) {
        if (view instanceof SkinApplicable) {
            ((SkinApplicable) view).applySkin(r);
        } else if (view instanceof SkinView) {
            ((SkinView) view).applySkin(r);
        }
        if (view instanceof SkinChangeListener) {
            ((SkinChangeListener) view).onSkinChanged(r);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkinTo(group.getChildAt(i), r);
            }
        }
    }
}
