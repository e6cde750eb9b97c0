package com.tencent;

/** Part of the in-process IM stand-in (see TIMServer): a group as the logged-in user saw it when asked. */
public class TIMGroupDetailInfo {
	private final String groupId;
	private final String groupName;
	private final String notification;
	private final TIMGroupReceiveMessageOpt recvOpt;

	TIMGroupDetailInfo(String groupId, TIMServer.Group group) {
		this.groupId = groupId;
		this.groupName = group.name;
		this.notification = group.notice;
		this.recvOpt = group.members.get(TIMServer.loginUser);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupNotification() {
		return notification;
	}

	/** The logged-in user's receive option in this group. */
	public TIMGroupReceiveMessageOpt getRecvOpt() {
		return recvOpt;
	}
}
