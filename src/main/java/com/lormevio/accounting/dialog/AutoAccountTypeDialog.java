/*
 * A bottom sheet with two rows, expense and income, each with a check icon. Tapping a row moves
 * the check to it, passes the tapped row's view id to OnAccountTypeSelectedListener and dismisses
 * the sheet. setType only sets the icons and reports nothing.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.accounting.R;

public class AutoAccountTypeDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private OnAccountTypeSelectedListener callback;
    private ImageView outOkIcon;
    private ImageView inOkIcon;

    public AutoAccountTypeDialog(Context context, OnAccountTypeSelectedListener listener) {
        super(context);
        this.callback = listener;

        setContentView(R.layout.view_auto_account_type_dialog);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.ll_type_out).setOnClickListener(this);
        findViewById(R.id.ll_type_in).setOnClickListener(this);

        outOkIcon = (ImageView) findViewById(R.id.iv_out_ok);
        inOkIcon = (ImageView) findViewById(R.id.iv_in_ok);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_type_out:
                outOkIcon.setVisibility(View.VISIBLE);
                inOkIcon.setVisibility(View.GONE);
                // The value passed is the view id R.id.ll_type_out or R.id.ll_type_in, not a 0/1
                // code.
                callback.onTypeSelected(R.id.ll_type_out);
                dismiss();
                break;
            case R.id.ll_type_in:
                inOkIcon.setVisibility(View.VISIBLE);
                outOkIcon.setVisibility(View.GONE);
                callback.onTypeSelected(R.id.ll_type_in);
                dismiss();
                break;
        }
    }

    /**
     * Here 0 marks the income row and every other value marks the expense row.
     */
    public void setType(int inOrOut) {
        if (inOrOut == 0) {
            inOkIcon.setVisibility(View.VISIBLE);
            outOkIcon.setVisibility(View.GONE);
        } else {
            inOkIcon.setVisibility(View.GONE);
            outOkIcon.setVisibility(View.VISIBLE);
        }
    }

    public interface OnAccountTypeSelectedListener {
        void onTypeSelected(int type);
    }
}
