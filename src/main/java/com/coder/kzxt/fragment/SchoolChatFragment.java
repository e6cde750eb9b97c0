/*
 * Binds BaseChatFragment to the school identity ("0") and keeps its unread flag in a static field
 * shared by all instances.
 */
package com.coder.kzxt.fragment;

/**
 * 校内交流: the chats of the school IM identity.
 */
public class SchoolChatFragment extends BaseChatFragment {
	public static boolean HasUnReadMessage;

	@Override
	protected String isCenter() {
		return "0";
	}

	@Override
	protected void setHasUnReadMessage(boolean hasUnReadMessage) {
		HasUnReadMessage = hasUnReadMessage;
	}
}
