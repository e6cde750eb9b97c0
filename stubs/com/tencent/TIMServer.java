package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tencent IM client and its server, which cannot be had here. The server's whole
 * state lives in memory in this class: accounts with nicks, friends, blacklists, groups with name,
 * notice and each member's receive option, and messages with what each user has read.
 * TIMManager, TIMFriendshipManager, TIMGroupManager and TIMConversation answer every call from it;
 * runs and tests fill it through the public methods here.
 */
public class TIMServer {
	static final int ERR_NO_USER = 6011;
	static final int ERR_NO_GROUP = 10010;
	static final Map<String, String> users = new HashMap<String, String>();
	static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	static final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();
	static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	static final Map<String, List<TIMMessage>> messages = new HashMap<String, List<TIMMessage>>();
	static final Map<String, Integer> readCounts = new HashMap<String, Integer>();
	static String loginUser;

	static class Group {
		String name;
		String notice;
		final Map<String, TIMGroupReceiveMessageOpt> members = new LinkedHashMap<String, TIMGroupReceiveMessageOpt>();
	}

	public static void reset() {
		users.clear();
		friends.clear();
		blackLists.clear();
		groups.clear();
		messages.clear();
		readCounts.clear();
		loginUser = null;
	}

	/** An account; nick may be null. */
	public static void addUser(String id, String nick) {
		users.put(id, nick);
	}

	public static void addFriend(String id, String friendId) {
		set(friends, id).add(friendId);
		set(friends, friendId).add(id);
	}

	public static void addGroup(String id, String name, String notice, String... members) {
		Group group = new Group();
		group.name = name;
		group.notice = notice;
		for (String member : members) {
			group.members.put(member, TIMGroupReceiveMessageOpt.ReceiveAndNotify);
		}
		groups.put(id, group);
	}

	/** A message from one user to another (C2C) or to a group; it is unread for the others. */
	public static void addMessage(TIMConversationType type, String from, String to, String text) {
		TIMMessage message = new TIMMessage(text);
		message.sender = from;
		conversation(key(type, from, to)).add(message);
	}

	static Set<String> set(Map<String, Set<String>> map, String id) {
		if (!map.containsKey(id)) {
			map.put(id, new LinkedHashSet<String>());
		}
		return map.get(id);
	}

	static List<TIMMessage> conversation(String key) {
		if (!messages.containsKey(key)) {
			messages.put(key, new ArrayList<TIMMessage>());
		}
		return messages.get(key);
	}

	static String key(TIMConversationType type, String self, String peer) {
		if (type == TIMConversationType.Group) {
			return "group:" + peer;
		}
		return self.compareTo(peer) < 0 ? "c2c:" + self + "|" + peer : "c2c:" + peer + "|" + self;
	}

	static boolean exists(TIMConversationType type, String id) {
		return type == TIMConversationType.Group ? groups.containsKey(id) : users.containsKey(id);
	}

	static String notFound(TIMConversationType type, String id) {
		return (type == TIMConversationType.Group ? "group not found: " : "user not found: ") + id;
	}

	static int errorCode(TIMConversationType type) {
		return type == TIMConversationType.Group ? ERR_NO_GROUP : ERR_NO_USER;
	}
}
