/*
 * Builds a ListView of the logged-in IM identity's friends and groups, and opens ChatNewActivity
 * for the one tapped. initData rebuilds the list from UserInfoManagerNew's cached maps and orders
 * it by pin times from the "chat" shared preferences. It then reports through setHasUnReadMessage
 * whether any conversation has unread messages, and copies the list into Constants.imUserInfos for
 * search. The adapter is created in onCreateView, so an initData call made earlier still fills
 * chats but skips the adapter refresh.
 */
package com.coder.kzxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.adapter.SearchChatPersonAdapter;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.Constants;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The chat list of one IM identity (school or public): its friends and groups, pinned ones first.
 */
public abstract class BaseChatFragment extends Fragment {
	/**
	 * The same list the adapter shows. It is cleared and refilled in place, so the adapter's
	 * reference stays valid.
	 */
	private final List<UserInfo> chats = new ArrayList<UserInfo>();
	private SearchChatPersonAdapter adapter;

	/** "0" school, "1" public. */
	protected abstract String isCenter();

	protected abstract void setHasUnReadMessage(boolean hasUnReadMessage);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new SearchChatPersonAdapter(getActivity(), chats);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo entity = chats.get(position);
				Intent intent = new Intent(getActivity(), ChatNewActivity.class);
				// Reuses an existing ChatNewActivity further up the task and clears what is above
				// it, instead of stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (!entity.getIsGroupMsg())
					intent.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C);
				else {
					intent.putExtra("chatType", ChatNewActivity.CHATTYPE_GROUP);
					// isCenter is sent only for groups; single chats reach ChatNewActivity without
					// it.
					intent.putExtra("isCenter", isCenter());
				}
				intent.putExtra("userName", entity.getNick());
				intent.putExtra("userId", entity.getIdentifier());
				intent.putExtra("itemPos", position);
				startActivity(intent);
			}
		});
		return listView;
	}

	/** Lists the logged-in identity's chats, pinned first with the latest pin on top. */
	public void initData() {
		UserInfoManagerNew manager = UserInfoManagerNew.getInstance();
		chats.clear();
		chats.addAll(manager.getContactsList().values());
		// Groups are marked true, so the click handler and the unread check pick the group
		// conversation type.
		for (TIMGroupDetailInfo group : manager.getGroupList().values()) {
			chats.add(new UserInfo(group.getGroupId(), group.getGroupName(), true));
		}
		// The preferences map identifiers to pin times; a missing entry, or one that is not a
		// Long, counts as unpinned.
		final Map<String, ?> pins = getActivity().getSharedPreferences("chat", Context.MODE_PRIVATE).getAll();
		Collections.sort(chats, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo a, UserInfo b) {
				// Sorts by pin time, largest first. Collections.sort is stable, so unpinned chats
				// (time 0) keep their order: friends in map order, then groups. Example: pins A=5
				// and B=9 give B, A, then the rest.
				return Long.compare(pinTime(pins, b), pinTime(pins, a));
			}
		});
		boolean hasUnRead = false;
		for (UserInfo chat : chats) {
			TIMConversationType type = chat.getIsGroupMsg() ? TIMConversationType.Group : TIMConversationType.C2C;
			// One conversation with an unread count above 0 is enough to set the flag, and the
			// loop never clears it.
			hasUnRead |= TIMManager.getInstance().getConversation(type, chat.getIdentifier()).getUnreadMessageNum() > 0;
		}
		setHasUnReadMessage(hasUnRead);
		Constants.imUserInfos.clear();
		Constants.imUserInfos.addAll(chats);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 for missing or non-Long values, which sorts that chat after every chat with a
	 * positive pin time.
	 */
	private static long pinTime(Map<String, ?> pins, UserInfo chat) {
		Object time = pins.get(chat.getIdentifier());
		return time instanceof Long ? (Long) time : 0;
	}
}
