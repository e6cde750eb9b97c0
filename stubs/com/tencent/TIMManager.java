package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer): login and conversations. */
public class TIMManager {
	private static final TIMManager instance = new TIMManager();

	public static TIMManager getInstance() {
		return instance;
	}

	/**
	 * Unlike Tencent's SDK, no signature is checked: any known id logs in.
	 */
	public void login(String identifier, TIMCallBack callBack) {
		if (identifier == null || !TIMServer.users.containsKey(identifier)) {
			callBack.onError(TIMServer.ERR_NO_USER, TIMServer.notFound(TIMConversationType.C2C, identifier));
			return;
		}
		TIMServer.loginUser = identifier;
		callBack.onSuccess();
	}

	public String getLoginUser() {
		return TIMServer.loginUser;
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(type, peer);
	}
}
