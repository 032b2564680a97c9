/*
 * Builds a four-by-four key grid in code and turns key taps into a list of numbers and plus/minus
 * operators that is edited in place. Each tap first resyncs that list with the bound amount field
 * when no formula is pending, then changes the last item or appends one. onInputChanged then sends
 * the outcome to the field, the confirm key label and the listener. calculate and joinItems read
 * the same list, so the field shows the running sum while the listener gets the raw formula text.
 * The field and the listener are both optional; every use checks for null.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Number keyboard of the amount field: digits, point, plus, minus, delete and a confirm key. The
 * typed numbers and operators are kept as input items; the amount field shows their result, the
 * listener gets the items and the formula. While a formula is pending the confirm key shows "="
 * and works it out; otherwise it confirms.
 */
public class NumKeyboardView extends LinearLayout implements View.OnClickListener {
    /**
     * Four rows of four keys. Each key string becomes its view's tag, which onClick dispatches on,
     * so the DELETE and CONFIRM constants must match these entries.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", "DEL"},
            {"4", "5", "6", "+"},
            {"7", "8", "9", "-"},
            {".", "0", "00", "OK"}};
    private static final String DELETE = "DEL";
    private static final String CONFIRM = "OK";
    private final List<InputItem> inputItems = new ArrayList<>();
    /**
     * Locale.US keeps the decimal separator a point, matching the typed text that calculate
     * parses. The result has at most two decimals and no trailing zeros, so 12.5 + 3 shows as
     * "15.5".
     */
    private final DecimalFormat resultFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
    private NumInputView inputView;
    private OnInputListener listener;
    private TextView confirmKey;

    public NumKeyboardView(Context context) {
        this(context, null);
    }

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int keyHeight = getResources().getDimensionPixelSize(R.dimen.numKeyboardItemHeight);
        for (String[] rowKeys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            for (String key : rowKeys) {
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(20);
                keyView.setTextColor(Color.DKGRAY);
                keyView.setText(key.equals(DELETE) ? "删除" : key.equals(CONFIRM) ? "确定" : key);
                keyView.setTag(key);
                keyView.setOnClickListener(this);
                row.addView(keyView, new LayoutParams(0, keyHeight, 1));
                if (key.equals(CONFIRM))
                    confirmKey = keyView;
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setInputView(NumInputView inputView) {
        this.inputView = inputView;
    }

    public void setKeyboardListener(OnInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        // The amount may have been set outside the keyboard; typing then goes on from it.
        if (inputView != null && !hasOperator() && !inputView.getText().toString().equals(joinItems())) {
            inputItems.clear();
            // An empty field leaves the list empty, so the next digit starts a fresh number.
            if (inputView.length() > 0)
                inputItems.add(new InputItem(false, inputView.getText().toString()));
        }
        // Read only after the resync, so it reflects the field's current text.
        InputItem last = inputItems.isEmpty() ? null : inputItems.get(inputItems.size() - 1);
        if (key.equals(CONFIRM)) {
            // With an operator present, confirm collapses the formula into one number item. For
            // example, "12", "+", "3.5" becomes "15.5", and the key label then returns to confirm.
            // Without an operator, it returns early, skipping onInputChanged.
            if (hasOperator()) {
                String result = resultFormat.format(calculate());
                inputItems.clear();
                inputItems.add(new InputItem(false, result));
            } else {
                if (listener != null)
                    listener.onConfirm();
                return;
            }
        } else if (key.equals(DELETE)) {
            if (last != null) {
                // A computed negative result such as "-5" becomes a lone "-" after one delete.
                // That item is dropped with the empty ones, so no number is left as just a sign.
                last.text = last.text.substring(0, last.text.length() - 1);
                if (last.text.isEmpty() || (!last.operator && last.text.equals("-")))
                    inputItems.remove(last);
            }
        } else if (key.equals("+") || key.equals("-")) {
            // A second operator replaces the first, so two operators are never adjacent. An
            // operator on empty input is ignored, so a formula never starts with one.
            if (last != null && last.operator) {
                last.text = key;
            } else if (last != null) {
                inputItems.add(new InputItem(true, key));
            }
        } else if (last == null || last.operator) {
            // A new number that starts with "." is stored as "0.", and one that starts with "00"
            // is stored as "0".
            inputItems.add(new InputItem(false, key.equals(".") ? "0." : key.equals("00") ? "0" : key));
        } else if (canAppend(last.text, key)) {
            // A lone leading zero is replaced rather than extended. "0" then "5" gives "5", and
            // "0" then "00" stays "0", using the first character of the key. "0" then "." gives
            // "0.".
            last.text = last.text.equals("0") && !key.equals(".") ? key.substring(0, 1) : last.text + key;
        }
        onInputChanged();
    }

    /**
     * At most one point, two decimals and eight integer digits per number.
     */
    private boolean canAppend(String number, String key) {
        // For example, with "12.3", adding "4" gives two decimals and is allowed, but adding "00"
        // would give three and is refused. With "1234567", adding "00" would make nine integer
        // digits.
        int point = number.indexOf('.');
        if (key.equals("."))
            return point < 0;
        if (point >= 0)
            return number.length() - point - 1 + key.length() <= 2;
        return number.length() + key.length() <= 8;
    }

    private boolean hasOperator() {
        for (InputItem item : inputItems) {
            if (item.operator)
                return true;
        }
        return false;
    }

    private double calculate() {
        // Each operator sets the sign for the number after it. A trailing operator with no number
        // yet adds nothing, so "5", "+" sums to 5.
        double result = 0;
        boolean minus = false;
        for (InputItem item : inputItems) {
            if (item.operator) {
                minus = item.text.equals("-");
            } else {
                // A number still ending in a point, such as "5.", is parsed as "5.0".
                double value = Double.parseDouble(item.text.endsWith(".") ? item.text + "0" : item.text);
                result += minus ? -value : value;
            }
        }
        return result;
    }

    private void onInputChanged() {
        boolean formula = hasOperator();
        String text = joinItems();
        if (inputView != null) {
            // A pending formula shows its sum. Otherwise the raw text is shown, which keeps a
            // trailing point such as "5." visible while typing.
            inputView.setText(formula ? resultFormat.format(calculate()) : text);
            inputView.moveCursorToEnd();
        }
        // confirmKey is always set in the constructor, since KEYS contains CONFIRM.
        confirmKey.setText(formula ? "=" : "确定");
        if (listener != null)
            listener.onInputChanged(inputItems, formula ? text : "");
    }

    private String joinItems() {
        StringBuilder text = new StringBuilder();
        for (InputItem item : inputItems) {
            text.append(item.text);
        }
        return text.toString();
    }

    /**
     * One number or one operator (+ or -) of the typed formula.
     */
    public static class InputItem {
        /**
         * Fixed at creation. Only text changes, as keys are appended or deleted.
         */
        public final boolean operator;
        public String text;

        InputItem(boolean operator, String text) {
            this.operator = operator;
            this.text = text;
        }
    }

    public interface OnInputListener {
        void onConfirm();

        void onInputChanged(List<InputItem> inputItems, String formula);
    }
}
