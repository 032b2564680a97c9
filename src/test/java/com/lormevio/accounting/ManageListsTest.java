/*
 * Robolectric tests that drive the ledger's screens by tapping real views, then check the outcome
 * by reading the DAOs back with blocking `first()` calls rather than trusting what the screens
 * show. AppHost starts each test at the main screen, and its `run` and `runUntil` calls give the
 * app time between steps. `manageCategories` goes from the record screen to the add-category
 * screen and back, then drags and deletes in edit mode, then uses the category picker.
 * `manageAccountBooks` opens the drawer's book grid and works through the book dialog.
 * `manageMembers` goes from the record's member picker to the add and management screens.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.accounting.adapter.CategoryAdapter;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ledger.AddMemberActivity;
import com.lormevio.accounting.ledger.AddRecordActivity;
import com.lormevio.accounting.ledger.AddUserBillActivity;
import com.lormevio.accounting.ledger.ChargeCategoryActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;
import com.lormevio.accounting.ledger.MemberManageActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10, 11 and 20: categories, account books and members. */
@RunWith(RobolectricTestRunner.class)
public class ManageListsTest {

    private static List<UserBill> outBills(AppHost host) {
        // Reads the current user's stored categories fresh on each call, so later calls see saves,
        // moves and deletes made since.
        return DaoProvider.getInstance().getUserBillDao()
                .getUserBills(host.app, JZApp.getCurrentUser(), 1, 1).toBlocking().first();
    }

    private static String names(List<UserBill> bills) {
        // Each name is followed by a comma, including the last. A `contains` check on the result
        // is a substring match, so it also hits a longer name that includes the text.
        StringBuilder sb = new StringBuilder();
        for (UserBill b : bills) sb.append(b.getBillType().getName()).append(',');
        return sb.toString();
    }

    private static View cell(AppHost host, RecyclerView grid, int position) {
        // `findViewHolderForAdapterPosition` returns null for a position that has not been laid
        // out. The grid is scrolled there and given time to lay out, or the `.itemView` read would
        // throw.
        host.run(100);
        grid.scrollToPosition(position);
        host.run(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the app and draws its frames, as the display would, so the drawer slides. */
    private static void drawUntil(AppHost host, Activity activity, BooleanSupplier done) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size, so the activity must already be laid
        // out. `Bitmap.createBitmap` rejects a width or height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        host.runUntil(() -> {
            // Each poll draws the whole window once before checking the condition, so the drawer's
            // slide advances frame by frame until `done` holds.
            root.draw(canvas);
            return done.getAsBoolean();
        }, 5000);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0. That is enough
        // for the grid's touch handling to see a plain press, move or release at (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Adds a category through the grid's add cell: from the system list, or a custom one named so. */
    private static UserBill addCategory(AppHost host, AddRecordActivity record, RecyclerView grid, String name) {
        // The add cell is the grid's last item, so its position is item count minus one.
        cell(host, grid, grid.getAdapter().getItemCount() - 1).performClick();
        host.runUntil(() -> host.current() instanceof AddUserBillActivity, 5000);
        AddUserBillActivity add = (AddUserBillActivity) host.current();
        host.run(300);
        // With a null name, the screen's default choice is confirmed unchanged. Otherwise the
        // custom tab is opened first and filled in.
        if (name != null) {
            add.findViewById(R.id.custom_types).performClick();
            host.run(300);
            ((EditText) add.findViewById(R.id.type_name)).setText(name);
            GridView colors = add.findViewById(R.id.type_color_grid);
            // Colour position 2 is the one `manageCategories` later expects to be stored as
            // "#009688".
            colors.performItemClick(colors.getChildAt(2), 2, 2);
        }
        add.findViewById(R.id.type_ok).performClick();
        // Waiting until the record screen is current again means the add screen has finished, so
        // its result intent is set and can be read from its shadow.
        host.runUntil(() -> host.current() == record, 5000);
        Intent result = shadowOf(add).getResultIntent();
        return result.getParcelableExtra(AddUserBillActivity.RESULT_USER_BILL);
    }

    /** Job 10: add a listed and a custom category from the record screen, reorder and delete in edit mode, pick. */
    @Test
    public void manageCategories() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        main.findViewById(R.id.take_account).performClick();
        host.runUntil(() -> host.current() instanceof AddRecordActivity, 5000);
        AddRecordActivity record = (AddRecordActivity) host.current();
        RecyclerView grid = record.findViewById(R.id.charge_types);
        // An item count above 1 means the categories have loaded, not only the add cell.
        host.runUntil(() -> grid.getAdapter().getItemCount() > 1, 5000);
        // The count before adding is the baseline. New categories are expected at positions
        // `count` and `count + 1`, in the order they were added.
        int count = outBills(host).size();

        UserBill listed = addCategory(host, record, grid, null);
        UserBill pet = addCategory(host, record, grid, "宠物");
        List<UserBill> bills = outBills(host);
        assertEquals(count + 2, bills.size());
        assertEquals(listed.getBillType().getId(), bills.get(count).getBillType().getId());
        assertEquals(0, bills.get(count).getBillType().getCustom());
        assertEquals("宠物", bills.get(count + 1).getBillType().getName());
        assertEquals(1, bills.get(count + 1).getBillType().getCustom());
        assertEquals("#009688", bills.get(count + 1).getBillType().getColor());
        CategoryAdapter adapter = (CategoryAdapter) grid.getAdapter();
        // The most recently added category becomes the record's selected one.
        assertEquals(pet.getBillType().getId(), adapter.getSelectedBill().getBillType().getId());

        // long press starts edit mode; drag the first category onto the third, then delete one
        String first = bills.get(0).getBillType().getName();
        // A long press enters edit mode, which turns the following touch sequence into a drag.
        cell(host, grid, 0).performLongClick();
        host.run(100);
        View from = cell(host, grid, 0);
        // Position 2 is read directly, without `cell`, because scrolling to position 0 leaves it
        // on screen.
        View to = grid.findViewHolderForAdapterPosition(2).itemView;
        // The drag keeps to the first cell's vertical centre and moves only sideways, so cells 0
        // and 2 must share a row. With lefts of 0 and 200, the moves go to x = 25, 45, … 205.
        float y = from.getTop() + from.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, from.getLeft() + 5, y);
        for (int i = 1; i <= 10; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, from.getLeft() + 5 + (to.getLeft() - from.getLeft()) * i / 10f, y);
            host.run(50);
        }
        touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 5, y);
        // Two seconds lets the drop animation finish and the new order be stored before it is read
        // back.
        host.run(2000);
        bills = outBills(host);
        // After dropping the first category onto the third, the first one's name sits at position
        // 1. The stored order numbers count from 1.
        assertEquals(first, bills.get(1).getBillType().getName());
        assertEquals(1, bills.get(0).getOrder());
        assertEquals(2, bills.get(1).getOrder());
        TextView moved = cell(host, grid, 1).findViewById(R.id.category_name);
        assertTrue(moved.isShown() && first.equals(moved.getText().toString()));

        // Position `count + 1` is the custom category added above, so its delete button removes
        // "宠物".
        cell(host, grid, count + 1).findViewById(R.id.category_delete).performClick();
        host.run(500);
        bills = outBills(host);
        assertEquals(count + 1, bills.size());
        assertFalse(names(bills).contains("宠物"));

        // the picker used by recurring records returns the tapped category
        Intent pick = new Intent(record, ChargeCategoryActivity.class)
                .putExtra("PARAM_BILL_TYPE", bills.get(0).getBillType());
        ChargeCategoryActivity picker = host.launch(ChargeCategoryActivity.class, pick);
        RecyclerView list = picker.findViewById(R.id.charge_type);
        host.runUntil(() -> list.getAdapter().getItemCount() > 1, 5000);
        cell(host, list, 2).performClick();
        picker.findViewById(R.id.complete_select).performClick();
        UserBill picked = shadowOf(picker).getResultIntent().getParcelableExtra("USER_BILL");
        // Position 2 in the picker must hold the same category as position 2 in storage, so the
        // two lists share the stored order.
        assertEquals(bills.get(2).getBillType().getName(), picked.getBillType().getName());
    }

    private static List<BooksType> books(AppHost host) {
        return DaoProvider.getInstance().getBooksTypeDao()
                .loadBooksTypes(host.app, JZApp.getCurrentUser()).toBlocking().first();
    }

    /** Job 11: add, rename and recolour, switch to and delete an account book from the drawer. */
    @Test
    public void manageAccountBooks() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Child 1 of the DrawerLayout is the sliding panel holding the book grid. Child 0 is the
        // main content, where the button that opens it lives.
        RecyclerView grid = (RecyclerView) drawer.getChildAt(1);
        ((ViewGroup) drawer.getChildAt(0)).findViewById(R.id.account_books).performClick();
        drawUntil(host, main, () -> drawer.isDrawerOpen(Gravity.START));

        // With one book at the start, position 1 is the cell for a new book. That dialog hides its
        // delete button.
        cell(host, grid, 1).performClick();
        // Colour position 5 is stored as "#00BCD4".
        AlertDialog dialog = bookDialog(host, "旅行账本", 5);
        assertEquals(View.GONE, dialog.findViewById(R.id.delete).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        List<BooksType> books = books(host);
        assertEquals(2, books.size());
        assertEquals("旅行账本", books.get(1).getName());
        assertEquals("#00BCD4", books.get(1).getColor());

        // A long press on an existing book opens the same dialog for editing it. Colour position 1
        // is stored as "#2E8BEF".
        cell(host, grid, 1).performLongClick();
        bookDialog(host, "出差账本", 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        BooksType trip = books(host).get(1);
        assertEquals("出差账本", trip.getName());
        assertEquals("#2E8BEF", trip.getColor());

        // deleting a book that isn't the current one drops it from the drawer
        cell(host, grid, 2).performClick();
        bookDialog(host, "读书账本", 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        assertTrue(AppHost.texts(main).contains("读书账本"));
        cell(host, grid, 2).performLongClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        host.runUntil(() -> !AppHost.texts(main).contains("读书账本"), 5000);
        // After the delete, the saved user still points at the first stored book.
        assertEquals(books(host).get(0).getBooksId(), savedUser(host).getBooksType().getBooksId());

        // A plain tap on a book switches to it and closes the drawer. The saved user then points
        // at the trip book.
        cell(host, grid, 1).performClick();
        drawUntil(host, main, () -> !drawer.isDrawerVisible(Gravity.START));
        assertEquals(trip.getBooksId(), savedUser(host).getBooksType().getBooksId());

        // the first book can't be deleted, so one always stays
        cell(host, grid, 0).performLongClick();
        host.run(100);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        cell(host, grid, 1).performLongClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        host.run(500);
        books = books(host);
        assertEquals(1, books.size());
        assertEquals(books.get(0).getBooksId(), savedUser(host).getBooksType().getBooksId());
    }

    private static AlertDialog bookDialog(AppHost host, String name, int color) {
        host.run(100);
        // The dialog opened by the preceding tap is taken as the latest one shown. It is filled in
        // but not confirmed, so each caller chooses whether to confirm.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.book_name)).setText(name);
        GridView colors = dialog.findViewById(R.id.book_colors);
        // `getChildAt` only sees laid-out children, so the colour position must be visible in the
        // dialog's grid.
        colors.performItemClick(colors.getChildAt(color), color, color);
        return dialog;
    }

    private static User savedUser(AppHost host) {
        // The user is reloaded from storage by id, so the assertions check the book that was
        // saved, not only the in-memory user.
        return DaoProvider.getInstance().getUserService()
                .getUserById(host.app, JZApp.getCurrentUser().getUserId()).toBlocking().first();
    }

    private static List<Member> members(AppHost host) {
        return DaoProvider.getInstance().getMemberDao()
                .loadMembers(host.app, JZApp.getCurrentUser()).toBlocking().first();
    }

    private static void saveMember(AppHost host, String name, int color) {
        // Waits for the add-member screen, fills in name and colour, confirms, and waits until
        // that screen is finishing. The caller then waits for the screen it expects to return to.
        host.runUntil(() -> host.current() instanceof AddMemberActivity, 5000);
        AddMemberActivity add = (AddMemberActivity) host.current();
        ((EditText) add.findViewById(R.id.member_name)).setText(name);
        GridView colors = add.findViewById(R.id.member_color_list);
        colors.performItemClick(colors.getChildAt(color), color, color);
        add.findViewById(R.id.member_ok).performClick();
        host.runUntil(() -> add.isFinishing(), 5000);
    }

    /** Job 20: add a member from the record's member picker, pick it, then edit and delete it. */
    @Test
    public void manageMembers() {
        AppHost host = new AppHost();
        host.startToMain().findViewById(R.id.take_account).performClick();
        host.runUntil(() -> host.current() instanceof AddRecordActivity, 5000);
        AddRecordActivity record = (AddRecordActivity) host.current();
        host.run(300);
        record.findViewById(R.id.account_member).performClick();
        host.run(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.member_list);
        // Position 1 of the picker's list opens the add-member screen; the tap on it below is what
        // leads there.
        assertEquals(2, list.getAdapter().getItemCount());

        cell(host, list, 1).performClick();
        saveMember(host, "小明", 3);
        // The picker's list grows to 3 once the new member is saved, while storage holds 2
        // members: "自己" and the new one.
        host.runUntil(() -> host.current() == record && list.getAdapter().getItemCount() == 3, 5000);
        List<Member> members = members(host);
        assertEquals(2, members.size());
        Member ming = members.get(1);
        assertEquals("小明", ming.getName());
        // Colour position 3 is stored as "#FF9800".
        assertEquals("#FF9800", ming.getColor());
        // the new member is picked for the record at once; tapping it unpicks it
        TextView who = record.findViewById(R.id.account_member);
        assertEquals("2人", who.getText().toString());
        // The new member now occupies position 1, so tapping it unpicks it and the label goes back
        // to "自己".
        cell(host, list, 1).performClick();
        assertEquals("自己", who.getText().toString());

        picker.findViewById(R.id.member_manage).performClick();
        host.runUntil(() -> host.current() instanceof MemberManageActivity, 5000);
        MemberManageActivity manage = (MemberManageActivity) host.current();
        RecyclerView rows = manage.findViewById(R.id.member_list);
        host.runUntil(() -> rows.getAdapter().getItemCount() == 3, 5000);
        // Tapping a row edits that member. The id check below shows the edit updates the member
        // rather than adding one.
        cell(host, rows, 1).performClick();
        saveMember(host, "小红", 4);
        host.runUntil(() -> host.current() == manage, 5000);
        Member hong = members(host).get(1);
        assertEquals("小红", hong.getName());
        // Colour position 4 is stored as "#9C27B0".
        assertEquals("#9C27B0", hong.getColor());
        assertEquals(ming.getMemberId(), hong.getMemberId());

        manage.findViewById(R.id.member_edit).performClick();
        host.run(100);
        // In edit mode, the first row has no remove button. Removing row 1 leaves one stored
        // member.
        assertEquals(View.GONE, cell(host, rows, 0).findViewById(R.id.member_remove).getVisibility());
        cell(host, rows, 1).findViewById(R.id.member_remove).performClick();
        host.runUntil(() -> rows.getAdapter().getItemCount() == 2, 5000);
        assertEquals(1, members(host).size());
    }
}
