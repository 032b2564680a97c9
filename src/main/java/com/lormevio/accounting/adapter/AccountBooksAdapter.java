/*
 * Keeps the book list and the index of the current book, and reports grid positions as the books
 * followed by one extra add cell. setData finds the current book by id in a fresh list.
 * setCurrentPosition moves the highlight, stores the choice on the user off the main thread and
 * announces it. addBook and updateBook change single entries with matching item notifications.
 * saveBooks writes a whole list through the books DAO, with its result observed on the main
 * thread.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.NavigationEvent;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.LetterDrawable;
import com.lormevio.accounting.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Account book grid of the drawer: one cell per book, in its colour with its first letter, the
 * current book ringed, and a trailing add cell. Picking a book makes it the user's current book,
 * saves the user and posts NavigationEvent(2).
 */
public class AccountBooksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a book cell, and the add cell that getItemViewType gives to the one position
     * past the last book.
     */
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Books in display order; grid position i shows books.get(i).
     */
    final List<BooksType> books = new ArrayList<>();
    Logger logger = new Logger();
    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * Index into books of the current book, or -1 when none matches; -1 equals no grid position,
     * so no cell is shown as selected.
     */
    private int currentPosition = -1;

    public AccountBooksAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
    }

    /**
     * Replaces the books; the current one is the user's current book.
     */
    public void setData(List<BooksType> list) {
        books.clear();
        if (list != null) {
            books.addAll(list);
        }
        // Reset before the search so that a list without the user's book leaves nothing selected;
        // the loop has no break, so with duplicate ids the last match wins.
        currentPosition = -1;
        BooksType current = JZApp.fetchCurrentUser().getBooksType();
        for (int i = 0; current != null && i < books.size(); i++) {
            if (books.get(i).getBooksId().equals(current.getBooksId())) {
                currentPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void addBook(BooksType book) {
        // The order is the index the book takes: with 3 books present it gets order 3 and position
        // 3, just before the add cell, which moves one place right.
        book.setOrder(books.size());
        books.add(book);
        notifyItemInserted(books.size() - 1);
        // Posted to the view's queue, so it runs after this call returns rather than during it.
        recyclerView.post(new UpdateListRunnable(this));
    }

    public void updateBook(BooksType book) {
        // Matches by id and replaces only the first match; a book not in the list is ignored and
        // nothing is notified.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBooksId().equals(book.getBooksId())) {
                books.set(i, book);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public boolean isSelected(BooksType book) {
        // Compares ids, not references, so a freshly loaded copy of the current book still counts
        // as selected.
        return currentPosition >= 0 && currentPosition < books.size()
                && books.get(currentPosition).getBooksId().equals(book.getBooksId());
    }

    public void select(int position) {
        setCurrentPosition(position);
    }

    /**
     * Makes the book at position the current book. Out-of-range positions are ignored.
     */
    public void setCurrentPosition(int position) {
        // Positions outside the books include the add cell at books.size(), so a call for it
        // changes nothing.
        if (position < 0 || position >= books.size()) {
            return;
        }
        int last = currentPosition;
        currentPosition = position;
        // Both the new cell and the previous one rebind so the highlight moves; the old one is
        // skipped when it was -1 or is the same cell.
        notifyItemChanged(position);
        if (last >= 0 && last != position) {
            notifyItemChanged(last);
        }
        // The user object changes in memory at once; the save runs on the computation scheduler
        // and its result comes back on the main thread.
        User user = JZApp.fetchCurrentUser();
        user.setBooksType(books.get(position));
        DaoProvider.getInstance().getUserAccountDao().saveUser(context, user)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveBooksTypeSubscriber(this));
        // Posted straight away, without waiting for the save to finish.
        JZApp.getAppState().post(new NavigationEvent(2));
    }

    /**
     * Stores the books' order as the list has it.
     */
    void saveBooks(List<BooksType> list) {
        DaoProvider.getInstance().getBooksTypeDao().insertAll(context, JZApp.fetchCurrentUser(), list)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveOrderSubscriber2(this));
    }

    @Override
    public int getItemCount() {
        // One extra position for the add cell after the last book.
        return books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < books.size() ? TYPE_BOOK : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountBookViewHolder holder = new AccountBookViewHolder(context);
        // The add cell gets its icon, label and listener once at creation, because
        // onBindViewHolder returns early for it.
        if (viewType == TYPE_ADD) {
            holder.icon.setShowType(3);
            holder.icon.setImageResource(R.drawable.ic_add);
            holder.icon.setImageColor(Color.GRAY);
            holder.name.setText("添加账本");
            holder.itemView.setOnClickListener(new AddAccountBookClickListener(this));
        } else {
            // Listeners are attached once per holder rather than on every bind, and they receive
            // the holder itself.
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            holder.itemView.setOnLongClickListener(new BooksLongClickListener(this, holder));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) != TYPE_BOOK) {
            return;
        }
        AccountBookViewHolder holder = (AccountBookViewHolder) viewHolder;
        BooksType book = books.get(position);
        int color;
        try {
            String colorString = book.getColor();
            // Colours may be stored with or without the leading #, so "FF5722" becomes "#FF5722";
            // a null colour or an unparsable string lands in the catch and the cell is gray.
            color = Color.parseColor(colorString.startsWith("#") ? colorString : "#" + colorString);
        } catch (Exception e) {
            color = Color.GRAY;
        }
        holder.name.setText(book.getName());
        holder.icon.setShowType(1);
        // A null or empty name gives the letter drawable an empty string; its text is 1.4 times
        // the label size, so a 14 px label gives 19.6 px.
        LetterDrawable letter = new LetterDrawable(TextUtils.isEmpty(book.getName()) ? "" : book.getName(), Color.WHITE);
        letter.setTextSize(holder.name.getTextSize() * 1.4f);
        holder.icon.setImageDrawable(letter);
        holder.icon.setImageColor(color);
        // The current cell is marked selected and its label takes the book colour; other cells get
        // dark gray.
        holder.itemView.setSelected(position == currentPosition);
        holder.name.setTextColor(position == currentPosition ? color : Color.DKGRAY);
    }

    public static class AccountBookViewHolder extends RecyclerView.ViewHolder {
        final JZImageView icon;
        final TextView name;

        AccountBookViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // 48 dp in pixels: a density of 2.0 gives a 96 px square icon.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            icon = new JZImageView(context);
            icon.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine();
            layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Takes the full width of its grid cell, so the centred icon and name sit in the
            // middle.
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
