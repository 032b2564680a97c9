/*
 * Lists the entries of the loginDay string array as plain text rows, reusing a passed-in row view
 * when there is one.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.util.Arrays;

public class LoginDayAdapter extends AbstractListAdapter<String> {

	public LoginDayAdapter(Context context) {
		super(context);
		setItems(Arrays.asList(context.getResources().getStringArray(R.array.loginDay)), false);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = getInflater().inflate(R.layout.list_login_day, parent, false);
		}
		TextView textView = ViewCache.findCachedView(view, R.id.login_day);
		String loginDay = getItems().get(position);
		textView.setText(loginDay);
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
