/*
 * Base for the app's bottom-sheet dialogs. It captures the sheet container's BottomSheetBehavior
 * after the layout is set, so subclasses can change its state. On show(), it posts
 * ShowExpandedRunnable so that a hidden sheet is expanded after layout.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.lormevio.accounting.R;

public class BaseBottomSheetDialog extends BottomSheetDialog {
    BottomSheetBehavior behavior;
    View sheetView;

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    public BaseBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);

        // The container is looked up by the support library's design_bottom_sheet id. If it is not
        // found, behavior stays null, and callers check for that.
        View view = findViewById(R.id.design_bottom_sheet);
        behavior = view != null ? BottomSheetBehavior.from(view) : null;
    }

    @Nullable
    public BottomSheetBehavior getBehavior() {
        return behavior;
    }

    @Override
    public void show() {
        super.show();

        // The sheet view is cached on the first show and reused by ShowExpandedRunnable.
        if (sheetView == null) {
            sheetView = findViewById(R.id.design_bottom_sheet);
        }
        // Posting defers the state change until after the pending layout pass.
        sheetView.post(new ShowExpandedRunnable(this));
    }
}
