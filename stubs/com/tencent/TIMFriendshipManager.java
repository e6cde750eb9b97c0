/*
 * Calls answer through the callback at once, on the caller's thread, from TIMServer's static maps,
 * whereas Tencent's SDK asks its server and replies later.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Part of the in-process IM stand-in (see TIMServer): profiles, friends and the blacklist. */
public class TIMFriendshipManager {
	private static final TIMFriendshipManager instance = new TIMFriendshipManager();

	public static TIMFriendshipManager getInstance() {
		return instance;
	}

	private static String unknown(List<String> identifiers) {
		for (String identifier : identifiers) {
			if (!TIMServer.users.containsKey(identifier)) {
				return TIMServer.notFound(TIMConversationType.C2C, identifier);
			}
		}
		return null;
	}

	public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callBack) {
		String error = unknown(identifiers);
		if (error != null) {
			callBack.onError(TIMServer.ERR_NO_USER, error);
			return;
		}
		List<TIMUserProfile> profiles = new ArrayList<TIMUserProfile>();
		for (String identifier : identifiers) {
			profiles.add(new TIMUserProfile(identifier, TIMServer.users.get(identifier)));
		}
		callBack.onSuccess(profiles);
	}

	/** The logged-in user's friends. */
	public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> callBack) {
		getUsersProfile(new ArrayList<String>(TIMServer.set(TIMServer.friends, TIMServer.loginUser)), callBack);
	}

	/** The logged-in user's blacklist. */
	public void getBlackList(TIMValueCallBack<List<String>> callBack) {
		callBack.onSuccess(new ArrayList<String>(TIMServer.set(TIMServer.blackLists, TIMServer.loginUser)));
	}

	public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		changeBlackList(identifiers, true, callBack);
	}

	public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		changeBlackList(identifiers, false, callBack);
	}

	private void changeBlackList(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> callBack) {
		String error = unknown(identifiers);
		if (error != null) {
			callBack.onError(TIMServer.ERR_NO_USER, error);
			return;
		}
		Set<String> blackList = TIMServer.set(TIMServer.blackLists, TIMServer.loginUser);
		List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
		for (String identifier : identifiers) {
			if (add) {
				blackList.add(identifier);
			} else {
				blackList.remove(identifier);
			}
			results.add(new TIMFriendResult(identifier));
		}
		callBack.onSuccess(results);
	}
}
