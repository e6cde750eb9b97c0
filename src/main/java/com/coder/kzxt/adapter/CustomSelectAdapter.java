/*
 * Shows a list of BaseString names in checkable rows and checks the row at selectPosition.
 * setSelectPosition only stores the index; the caller must call notifyDataSetChanged for the mark
 * to move.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.coder.kzxt.entity.BaseString;

import java.util.List;

/**
 * One row per choice, with a mark on the selected one; nothing is selected at first.
 */
public class CustomSelectAdapter extends BaseAdapter {
	private final Context context;
	private final List<BaseString> data;
	/**
	 * -1 matches no row, and so does any index outside 0 to size-1, leaving every row unchecked.
	 */
	private int selectPosition = -1;

	public CustomSelectAdapter(Context context, List<BaseString> data) {
		this.context = context;
		this.data = data;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows. The check state is set on every call, so a reused row never keeps
		// an old mark.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(data.get(position).getName());
		text.setChecked(position == selectPosition);
		return convertView;
	}
}
