/*
 * Holds one process-wide cache of the current IM identity's blacklist, friends and groups. The
 * FromServer methods send asynchronous requests; each success callback clears its collection and
 * refills it, and an error leaves the previous contents in place. The getters return the live
 * collections, not copies, so BaseChatFragment and ChatNewActivity see whatever the latest
 * callback left.
 */
package com.coder.kzxt.im;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in IM identity's contacts, blacklist and groups, as last loaded from IM.
 */
public class UserInfoManagerNew {
	private static final UserInfoManagerNew instance = new UserInfoManagerNew();
	private final List<String> blackList = new ArrayList<String>();
	/**
	 * LinkedHashMap keeps friends in the order the server listed them, which BaseChatFragment
	 * keeps for unpinned chats.
	 */
	private final Map<String, UserInfo> contactsList = new LinkedHashMap<String, UserInfo>();
	private final Map<String, TIMGroupDetailInfo> groupList = new LinkedHashMap<String, TIMGroupDetailInfo>();

	public static UserInfoManagerNew getInstance() {
		return instance;
	}

	public List<String> getBlackList() {
		return blackList;
	}

	/** Friends that are not blacklisted, keyed by identifier. */
	public Map<String, UserInfo> getContactsList() {
		return contactsList;
	}

	/** Groups keyed by id. */
	public Map<String, TIMGroupDetailInfo> getGroupList() {
		return groupList;
	}

	/** Loads the blacklist, then the friends that are not on it. */
	public void getContactsListFromServer() {
		TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<String> list) {
				blackList.clear();
				blackList.addAll(list);
			}
		});
		TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMUserProfile> list) {
				contactsList.clear();
				for (TIMUserProfile profile : list) {
					// Checks against blackList as it stands when the friend list arrives.
					if (!blackList.contains(profile.getIdentifier())) {
						contactsList.put(profile.getIdentifier(),
								new UserInfo(profile.getIdentifier(), profile.getNickName(), false));
					}
				}
			}
		});
	}

	public void getGroupListFromServer() {
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMGroupDetailInfo> list) {
				groupList.clear();
				for (TIMGroupDetailInfo info : list) {
					// A repeated group id keeps the last info but the first position, since
					// LinkedHashMap keeps the first insertion order on a re-put.
					groupList.put(info.getGroupId(), info);
				}
			}
		});
	}
}
