/*
 * Every call here runs its callback at once on the caller's thread, before returning, unlike
 * Tencent's SDK, which answers later over the network.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Part of the in-process IM stand-in (see TIMServer): the logged-in user's conversation with a peer or group. */
public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	private String key() {
		return TIMServer.loginUser + "/" + TIMServer.key(type, TIMServer.loginUser, peer);
	}

	private List<TIMMessage> messages() {
		return TIMServer.conversation(TIMServer.key(type, TIMServer.loginUser, peer));
	}

	/** The last count messages, oldest first. */
	public void getMessage(int count, TIMValueCallBack<List<TIMMessage>> callBack) {
		if (!TIMServer.exists(type, peer)) {
			callBack.onError(TIMServer.errorCode(type), TIMServer.notFound(type, peer));
			return;
		}
		List<TIMMessage> all = messages();
		callBack.onSuccess(new ArrayList<TIMMessage>(all.subList(Math.max(0, all.size() - count), all.size())));
	}

	public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
		if (!TIMServer.exists(type, peer)) {
			callBack.onError(TIMServer.errorCode(type), TIMServer.notFound(type, peer));
			return;
		}
		message.sender = TIMServer.loginUser;
		messages().add(message);
		callBack.onSuccess(message);
	}

	public long getUnreadMessageNum() {
		List<TIMMessage> all = messages();
		Integer read = TIMServer.readCounts.get(key());
		long unread = 0;
		for (int i = read == null ? 0 : read; i < all.size(); i++) {
			if (!all.get(i).getSender().equals(TIMServer.loginUser)) {
				unread++;
			}
		}
		return unread;
	}

	public void setReadMessage() {
		TIMServer.readCounts.put(key(), messages().size());
	}
}
