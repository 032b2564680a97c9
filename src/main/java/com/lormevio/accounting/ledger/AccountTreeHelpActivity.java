/*
 * Shows the account-tree help screen. onCreate sets the layout and then calls
 * applyActivityBackground, which installs the toolbar, gives the growing-way text focus, attaches
 * a TreeRankAdapter and a LoginDayAdapter to two grids, and writes the guide text into its view.
 */
package com.lormevio.accounting.ledger;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.LoginDayAdapter;
import com.lormevio.accounting.adapter.TreeRankAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.ui.TreeGridView;

public class AccountTreeHelpActivity extends BaseActivity {


    private View helpDetailView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_tree_help);
        applyActivityBackground();
    }

    /**
     * Returning false from both overrides turns off the skinned toolbar and the skinned
     * background, so this screen keeps its layout's own look.
     */
    @Override
    protected boolean isToolbarSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isSkinBackgroundEnabled() {
        return false;
    }


    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void applyActivityBackground() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // All the later lookups go through ViewCache below this view.
        helpDetailView=findViewById(R.id.tree_help_detail);
        TextView tv=(TextView)ViewCache.findCachedView(helpDetailView,R.id.tree_growing_way);
        tv.setFocusable(true);//解决获取焦点
        tv.setFocusableInTouchMode(true);
        tv.requestFocus();
        TreeGridView treeGridView=(TreeGridView)ViewCache.findCachedView(helpDetailView,R.id.account_tree_picture);
        treeGridView.setAdapter(new TreeRankAdapter(this));
        TreeGridView loginGridView=(TreeGridView)ViewCache.findCachedView(helpDetailView,R.id.account_tree_rank);
        loginGridView.setAdapter(new LoginDayAdapter(this));
        TextView tvGuide=(TextView)ViewCache.findCachedView(helpDetailView,R.id.tree_guide_detail);
        tvGuide.setText(guideText);
    }

    String guideText="1、每天摇一摇签到，就能给树浇水，每天限浇水1次，坚持助种子成功升级吧。\n\n" +
            "2、记账树的成长依据您累计登录客户端的天数而定，系统会自动为您累计，天数越多，树的等级越高。\n\n" +
            "3、时间累计以您实际打开客户端的天数为准；如第1天和第3天登录了客户端，第2天中断，则合计登录天数为2天。\n\n" +
            "4、若您已累计登录达600天以上,即可获得一棵皇冠树。\n\n" +
            "5、温馨提示：仅需您当天登录客户端，即可自动累计天数升级。本活动限APP版本号为1.2.0以上用户方可参与。\n\n" +
            "6、活动最终解释归本司所有，如有任何疑问请致电400-555-0199 （工作日：9:00-18:00）。";

}
