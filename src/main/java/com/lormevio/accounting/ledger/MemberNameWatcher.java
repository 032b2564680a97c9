/*
 * Limits a member name to five characters. It refreshes the name preview only when the first
 * character changes or the field becomes empty.
 */
package com.lormevio.accounting.ledger;

import android.text.Editable;
import android.text.TextWatcher;

class MemberNameWatcher implements TextWatcher {
    final AddMemberActivity activity;
    /**
     * First character at the last preview, or null when the field was empty or no preview has been
     * shown yet. It stops repeated previews while later characters are typed.
     */
    Character lastFirstChar;

    MemberNameWatcher(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text longer than five characters is cut to the first five with the cursor at the end.
        // setText re-enters this watcher with length 5, which passes.
        if(s.length() > 5) {
            activity.showToast("只能输入5个字哦");
            activity.nameEdit.setText(s.subSequence(0, 5));
            activity.nameEdit.setSelection(5);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        char c;
        if(s.length() > 0) {
            c = s.charAt(0);
            // Typing "Al" after "A" keeps the first character 'A', so no new preview is shown.
            // Replacing it with "B" shows a new one.
            if(lastFirstChar == null || lastFirstChar.charValue() != c) {
                activity.showNamePreview(s.toString());
                lastFirstChar = Character.valueOf(c);
            }
        } else if(lastFirstChar != null) {
            activity.showNamePreview(s.toString());
            lastFirstChar = null;
        }

    }
}
