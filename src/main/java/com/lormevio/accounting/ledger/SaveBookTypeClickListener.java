package com.lormevio.accounting.ledger;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BooksType;

import java.util.Locale;
import java.util.UUID;

class SaveBookTypeClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final BooksType bookType;
    private final boolean isNew;

    SaveBookTypeClickListener(MainActivity activity, BooksType bookType, boolean isNew) {
        this.activity = activity;
        this.bookType = bookType;
        this.isNew = isNew;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText nameView = (EditText) activity.updateDialog.findViewById(R.id.book_name);

        // An empty name shows a toast and saves nothing; a name of only spaces passes, because
        // isEmpty checks length alone.
        if (!TextUtils.isEmpty(nameView.getText())) {
            String name = nameView.getText().toString();
            int color = activity.colorAdapter.getSelectedColor();
            BooksType toSave;

            if (isNew) {
                // A new book gets a random UUID key and order 100; an existing book object is
                // changed in place.
                toSave = new BooksType(UUID.randomUUID().toString());
                toSave.setOrder(100);
            } else {
                toSave = bookType;
            }

            toSave.setName(name);
            // The alpha byte is masked off; for example 0xFF12AB34 becomes "#12AB34".
            toSave.setColor(String.format(Locale.CHINA, "#%06X", 0xFFFFFF & color));
            toSave.setUser(JZApp.fetchCurrentUser());
            activity.saveBook(toSave, isNew);
        } else {
            activity.showToast("账本名不可为空！");
        }
    }
}
