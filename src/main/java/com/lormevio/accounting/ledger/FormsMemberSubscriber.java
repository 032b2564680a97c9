/*
 * Passes loaded category items to the fragment's category list. On failure it shows a toast and
 * logs the error.
 */
package com.lormevio.accounting.ledger;

import android.widget.Toast;

import com.lormevio.accounting.data.CategoryItem;

import java.util.List;

class FormsMemberSubscriber extends rx.Subscriber {
    final FormsFragment fragment;

    FormsMemberSubscriber(FormsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        List<CategoryItem> budgets = (List<CategoryItem>) o;
        applyMembers(budgets);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.getContext().getApplicationContext(), "统计数据失败", Toast.LENGTH_SHORT).show();
        fragment.dataHelper.d("loadData failed!", e);
    }

    public void applyMembers(List<CategoryItem> items) {
        fragment.showCategoryList(items);
    }
}
