/*
 * Immutable value for one chat, shared by the chat list, search, the recent-contact table and the
 * profile screens. When nick is null or empty, getNick returns the identifier, which can itself be
 * null.
 */
package com.coder.kzxt.im;

/**
 * One chat: a friend or a group.
 */
public class UserInfo {
	private final String identifier;
	private final String nick;
	private final boolean isGroupMsg;

	public UserInfo(String identifier, String nick, boolean isGroupMsg) {
		this.identifier = identifier;
		this.nick = nick;
		this.isGroupMsg = isGroupMsg;
	}

	public String getIdentifier() {
		return identifier;
	}

	/** The nick, or the identifier when there is none. */
	public String getNick() {
		return nick == null || nick.length() == 0 ? identifier : nick;
	}

	public boolean getIsGroupMsg() {
		return isGroupMsg;
	}
}
