package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public class TIMUserProfile {
	private final String identifier;
	private final String nickName;

	TIMUserProfile(String identifier, String nickName) {
		this.identifier = identifier;
		this.nickName = nickName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}
}
