package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer). */
public class TIMGroupMemberInfo {
	private final String user;

	TIMGroupMemberInfo(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}
}
