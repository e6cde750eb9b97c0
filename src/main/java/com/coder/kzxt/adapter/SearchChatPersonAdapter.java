/*
 * Feeds a ListView with one one-line text row per UserInfo, showing getNick, which falls back to
 * the identifier. It keeps the caller's list by reference; BaseChatFragment refills that same list
 * and then calls notifyDataSetChanged.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.kzxt.im.UserInfo;

import java.util.List;

/**
 * One row per chat, showing its nick.
 */
public class SearchChatPersonAdapter extends BaseAdapter {
	private final Context context;
	private final List<UserInfo> data;

	public SearchChatPersonAdapter(Context context, List<UserInfo> data) {
		this.context = context;
		this.data = data;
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
		if (convertView == null) {
			// Rows are inflated only when there is none to recycle; the text is set on every call.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(data.get(position).getNick());
		return convertView;
	}
}
