package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public class TIMUserProfile {
	private final String identifier;

	TIMUserProfile(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return TIMServer.users.get(identifier);
	}
}
