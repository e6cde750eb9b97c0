package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public class TIMFriendResult {
	private final String identifier;

	TIMFriendResult(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifer() {
		return identifier;
	}
}
