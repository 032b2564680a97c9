/*
 * Adds a new member or edits one passed in through the intent, with a name and a color picked from
 * a grid. The letter preview and the color grid are set up from the member's current values. On
 * submit, the name is checked and the chosen color is written into the member before it goes to
 * MemberDao in the background.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ColorAdapter;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.MemberDao;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.ui.LetterDrawable;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;

import java.util.UUID;

public class AddMemberActivity extends BaseActivity {

    private static final String EXTRA_MEMBER = "PARAM_MEMBER";

    Member member;
    boolean isEditing;

    ImageView colorImage;
    EditText nameEdit;

    ColorAdapter colorAdapter;

    public static Intent newIntent(Context context, @Nullable Member member) {
        Intent intent = new Intent(context, AddMemberActivity.class);
        // The extra is left out for a null member, so onCreate reads null and switches to add
        // mode.
        if (member != null) {
            intent.putExtra(EXTRA_MEMBER, member);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_member);

        this.member = getIntent().getParcelableExtra(EXTRA_MEMBER);
        if (member != null) {
            isEditing = true;
        } else {
            isEditing = false;
            // A new member gets a random UUID, the current user and state 1.
            member = new Member(UUID.randomUUID().toString());
            member.setUser(JZApp.fetchCurrentUser());
            member.setState(1);
        }
        // Runs after member is set, because the setup reads the member's name and color.
        applyActivityBackground();
    }

    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(isEditing ? "修改成员" : "添加成员");

        colorImage = ((ImageView) findViewById(R.id.member_color));
        nameEdit = ((EditText) findViewById(R.id.member_name));

        com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int hintColor = skinResources.getColor("skin_color_text_second");
        if (hintColor != -1) {
            nameEdit.setHintTextColor(hintColor);
        }

        // The watcher is added before setText, so it also sees the initial name.
        nameEdit.addTextChangedListener(new MemberNameWatcher(this));
        // 设置成员名称
        nameEdit.setText(member.getName());
        // Puts the cursor at the end of any pre-filled name.
        nameEdit.setSelection(nameEdit.length());

        GridView grid = (GridView) findViewById(R.id.member_color_list);
        colorAdapter = new ColorAdapter(this, R.array.card_colors);
        grid.setAdapter(colorAdapter);
        Drawable selector = skinResources.getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            grid.setSelector(selector);
        }
        grid.setOnItemClickListener(new ColorItemClickListener(this));

        // 设置成员颜色
        String colorStr = member.getColor();
        if (TextUtils.isEmpty(colorStr)) {
            colorAdapter.selectColor(0);
        } else {
            // Stored colors may lack the '#', so it is added before parsing; for example "3F51B5"
            // becomes "#3F51B5".
            int color = Color.parseColor(colorStr.startsWith("#") ? colorStr : ("#" + colorStr));
            colorAdapter.selectColor(color);
        }
        // Simulates a click on the selected cell, so the item click listener runs for the initial
        // color just as it would for a user click.
        grid.performItemClick(grid, colorAdapter.getSelectedPosition(), colorAdapter.getSelectedPosition());
        findViewById(R.id.member_ok).setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 设置预览图片
     */
    void showNamePreview(String name) {
        LetterDrawable drawable = new LetterDrawable(name, Color.WHITE);
        // 18dp is converted to pixels for the current screen before it becomes the letter size.
        drawable.setTextSize(AppUtils.dpToPx(this, 18.0f));
        colorImage.setImageDrawable(drawable);
    }

    /**
     * 检查名称并保存成员
     */
    final void unsubscribeAll() {
        // 检查成员名称是否为空
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("请输入成员名称");
            showToast("请输入成员名称");
            return;
        }
        member.setName(name);
        // The mask drops the alpha byte, and the result is six hex digits; for example 0xFF3F51B5
        // becomes "#3F51B5".
        String color = String.format("#%06X", 0xFFFFFF & colorAdapter.getSelectedColor());
        member.setColor(color);
        MemberDao memberDao = DaoProvider.getInstance().getMemberDao();
        rx.Observable<Integer> observable;
        if (isEditing) {
            observable = memberDao.delete(this, member);
        } else {
            observable = memberDao.update(this, member);
        }
        // AddMemberSubscriber receives the Integer result on the main thread.
        addSubscription(observable
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AddMemberSubscriber(this))
        );
    }
}
