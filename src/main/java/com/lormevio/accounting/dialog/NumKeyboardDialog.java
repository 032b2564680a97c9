/*
 * Bottom sheet in a transparent style that hosts a NumKeyboardView spanning the full width at its
 * natural height.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.NumKeyboardView;

public class NumKeyboardDialog extends BaseBottomSheetDialog{

    private NumKeyboardView keyboard;

    public NumKeyboardDialog(Context context) {
        super(context,R.style.bottom_dialog_transparent);
        keyboard=new NumKeyboardView(context);

        setContentView(keyboard,new  WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Callers use this keyboard to connect key input to their own views.
     */
    public NumKeyboardView getKeyboard() {
        return keyboard;
    }

    public void bindEditText(@android.support.annotation.NonNull EditText editText){
    }
}
