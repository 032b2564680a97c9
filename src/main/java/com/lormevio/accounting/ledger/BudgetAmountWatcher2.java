/*
 * Checks the percentage text it watches and rewrites activity.ratioEdit when the input is not
 * allowed. onTextChanged works in order: it removes extra points, extra decimals, a bare leading
 * point, leading zeros and values of 100 or more, and it returns after most rewrites. When the
 * text passes, it multiplies the percentage by the budget amount and writes a sentence with the
 * highlighted amount into the reminder view. afterTextChanged handles only an emptied field and
 * resets colours, hint and sentence.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;

import java.text.DecimalFormat;

class BudgetAmountWatcher2 implements TextWatcher {
    final AddBudgetActivity activity;

    BudgetAmountWatcher2(AddBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Counts points from left to right. When a second point appears, the text is cut just
            // after the first one ("1.2." becomes "1.") and the loop stops.
            int index = 0;
            int dotCount = 0;
            int txtLen;

            for (txtLen = s.length(); index < txtLen; ++index) {
                if (s.charAt(index) == '.') {
                    ++dotCount;
                }

                if (dotCount > 1) {
                    s = s.subSequence(0, s.toString().indexOf('.') + 1);
                    activity.ratioEdit.setText(s);
                    activity.ratioEdit.setSelection(s.length());
                    break;
                }
            }

            // Only one decimal digit is allowed: for "12.34" the point is at 2 and 5-1-2=2 > 1, so
            // the text becomes "12.3".
            if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                activity.ratioEdit.setText(s);
                activity.ratioEdit.setSelection(s.length());
                return;
            }
        }

        // A field holding only "." becomes "0." with the cursor after the point.
        if (s.toString().trim().substring(0).equals(".")) {
            if (s.toString().trim().substring(1).equals(".")) {
                return;
            }

            s = "0" + s;
            activity.ratioEdit.setText(s);
            activity.ratioEdit.setSelection(2);
        }

        // With a leading zero and two or more characters, "00" is cut to "0", "05" is replaced by
        // its second character "5", and "0." passes on.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (s.toString().substring(1, 2).equals("0")) {
                activity.ratioEdit.setText(s.subSequence(0, 1));
                activity.ratioEdit.setSelection(1);
                return;
            }

            if (s.toString().substring(1, 2).matches("[1-9]")) {
                activity.ratioEdit.setText(s.subSequence(1, 2));
                activity.ratioEdit.setSelection(1);
                return;
            }
        }

        // A value of 100 or more brings up a toast, and the text is cut back to what came before
        // the edit point. Typing a third digit onto "10" gives "100" with start 2, so the field
        // returns to "10". Text that cannot be parsed is ignored here and handled in the later
        // steps.
        if (s.length() > 0) {
            try {
                double percent = Double.valueOf(s.toString());
                if (percent >= 100.0D) {
                    activity.showToast("预算百分比不能超过100%哦");
                    activity.ratioEdit.setText(s.subSequence(0, start));
                    activity.ratioEdit.setSelection(activity.ratioEdit.length());
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        // Both factors stay 0 when the field is empty, so the sentence shows 0.0. When the field
        // has text but the budget amount is empty, the method returns and the sentence stays as it
        // was.
        double budgetMoney = 0.0D;
        double ratio = 0.0D;
        if (s.toString().length() > 0) {
            if ("".equals(activity.budgetMoneyEdit.getText().toString())) {
                return;
            }

            budgetMoney = Double.valueOf(activity.budgetMoneyEdit.getText().toString());
            // The field holds a percentage: 20 with a budget of 500 gives 0.2 × 500 = 100.0.
            ratio = Double.valueOf(s.toString()) / 100.0D;
        }

        // One decimal place is shown, so 33.333 is displayed as "33.3".
        DecimalFormat format = new DecimalFormat("0.0");
        String remindMoney = format.format(ratio * budgetMoney);
        TextView remindMoneyView = (TextView) ViewCache.findCachedView(activity.rootView, R.id.tv_remind_money);
        int deltaColor = android.support.v4.content.ContextCompat.getColor(activity.getApplicationContext(), R.color.skin_color_text_third);
        SpannableString remindMoneyStr = new SpannableString("当预算金额剩余" + remindMoney + "元时，即会提醒您哦！");
        // The highlight starts at 7, which is the length of the fixed text before the amount. The
        // end covers the amount and the one character after it.
        remindMoneyStr.setSpan(new ForegroundColorSpan(deltaColor), 7, remindMoney.length() + 7 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remindMoneyView.setText(remindMoneyStr);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A colour of -1 from themeManager is treated as no colour, and the matching setTextColor
        // call is skipped.
        String text = s.toString();
        int mainTxtColor = activity.themeManager.getColor("skin_color_text_primary");
        int secondTxtColor = activity.themeManager.getColor("skin_color_text_second");
        // Only an empty field is handled: the text colour goes back to primary, the "0.0" hint is
        // set only in edit mode, and the reminder goes back to the zero-amount sentence in the
        // secondary colour.
        if ("".equals(text)) {
            if (mainTxtColor != -1) {
                activity.ratioEdit.setTextColor(mainTxtColor);
            }

            if (activity.isEditMode) {
                activity.ratioEdit.setHint("0.0");
            }

            TextView remindMoneyTv = (TextView) ViewCache.findCachedView(activity.rootView, R.id.tv_remind_money);
            if (secondTxtColor != -1) {
                remindMoneyTv.setTextColor(secondTxtColor);
            }

            remindMoneyTv.setText("当预算金额剩余0.0元时，即会提醒您哦！");
        }
    }
}
