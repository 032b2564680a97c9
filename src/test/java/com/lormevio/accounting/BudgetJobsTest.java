package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ledger.AddBudgetActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 12-15: budgets. */
@RunWith(RobolectricTestRunner.class)
public class BudgetJobsTest {

    private static List<Budget> budgets(AppHost host) {
        User user = JZApp.getCurrentUser();
        return DaoProvider.getInstance().getBudgetDao()
                .getBooksBudgets(host.app, user, user.getBooksType()).toBlocking().first();
    }

    /** Job 13: the home badge "添加预算" opens the add screen; a monthly budget is saved. */
    @Test
    public void addBudgetFromHomeBadge() {
        AppHost host = new AppHost();
        MainActivity main = host.startToMain();
        host.run(500);
        TextView badge = (TextView) main.findViewById(R.id.budget_msg);
        assertEquals("添加预算", badge.getText().toString());
        badge.performClick();
        host.runUntil(() -> host.current() instanceof AddBudgetActivity, 5000);
        AddBudgetActivity add = (AddBudgetActivity) host.current();
        host.run(300);
        System.out.println("ADD TEXTS " + AppHost.texts(add));
        ((EditText) add.findViewById(R.id.et_money)).setText("500");
        ((EditText) add.findViewById(R.id.et_ratio)).setText("20");
        System.out.println("ADD TEXTS " + AppHost.texts(add));
        add.findViewById(R.id.ok).performClick();
        host.runUntil(() -> host.current() instanceof MainActivity, 5000);
        host.run(500);
        List<Budget> list = budgets(host);
        System.out.println("BUDGETS " + list.size());
        assertEquals(1, list.size());
        Budget b = list.get(0);
        assertEquals(Budget.TYPE_MONTH, b.getType());
        assertEquals(500.0, b.getBudgetMoney(), 0.001);
        assertEquals(100.0, b.getRemindMoney(), 0.001);
        assertEquals("剩余 : 500.00", badge.getText().toString());
    }
}
