package com.lormevio.accounting.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount field typed through the app's number keyboard, so the system keyboard is not shown for
 * it.
 */
public class NumInputView extends EditText {

    public NumInputView(Context context) {
        super(context);
        init();
    }

    public NumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setShowSoftInputOnFocus exists only from API 21. Below that, the system keyboard may
        // still appear on focus.
        if (Build.VERSION.SDK_INT >= 21) {
            setShowSoftInputOnFocus(false);
        }
    }

    public void moveCursorToEnd() {
        // The cursor is placed after the last character.
        setSelection(getText().length());
    }
}
