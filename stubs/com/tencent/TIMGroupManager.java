/*
 * Callbacks run at once on the caller's thread from TIMServer's maps, unlike Tencent's SDK, whose
 * server replies later.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the in-process IM stand-in (see TIMServer): groups, their members and receive options. */
public class TIMGroupManager {
	private static final TIMGroupManager instance = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return instance;
	}

	public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
		TIMServer.Group group = TIMServer.groups.get(groupId);
		if (group == null) {
			callBack.onError(TIMServer.ERR_NO_GROUP, TIMServer.notFound(TIMConversationType.Group, groupId));
			return;
		}
		List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
		for (String user : group.members.keySet()) {
			members.add(new TIMGroupMemberInfo(user));
		}
		callBack.onSuccess(members);
	}

	public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack callBack) {
		TIMServer.Group group = TIMServer.groups.get(groupId);
		if (group == null || !group.members.containsKey(TIMServer.loginUser)) {
			callBack.onError(TIMServer.ERR_NO_GROUP, TIMServer.notFound(TIMConversationType.Group, groupId));
			return;
		}
		group.members.put(TIMServer.loginUser, opt);
		callBack.onSuccess();
	}

	/** The groups the logged-in user is a member of. */
	public void getGroupList(TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
		List<TIMGroupDetailInfo> list = new ArrayList<TIMGroupDetailInfo>();
		for (Map.Entry<String, TIMServer.Group> entry : TIMServer.groups.entrySet()) {
			if (entry.getValue().members.containsKey(TIMServer.loginUser)) {
				list.add(new TIMGroupDetailInfo(entry.getKey(), entry.getValue()));
			}
		}
		callBack.onSuccess(list);
	}

	public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
		List<TIMGroupDetailInfo> list = new ArrayList<TIMGroupDetailInfo>();
		for (String groupId : groupIds) {
			TIMServer.Group group = TIMServer.groups.get(groupId);
			if (group == null) {
				callBack.onError(TIMServer.ERR_NO_GROUP, TIMServer.notFound(TIMConversationType.Group, groupId));
				return;
			}
			list.add(new TIMGroupDetailInfo(groupId, group));
		}
		callBack.onSuccess(list);
	}
}
