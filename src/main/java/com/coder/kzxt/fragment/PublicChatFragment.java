/*
 * Binds BaseChatFragment to the public identity ("1"). It keeps its unread flag in a static field,
 * so other screens can read it without a reference to the fragment. isVisible follows the pager's
 * user-visible hint.
 */
package com.coder.kzxt.fragment;

/**
 * 公共交流: the chats of the public IM identity.
 */
public class PublicChatFragment extends BaseChatFragment {
	public static boolean HasUnReadMessage;
	/** Whether this page is the one shown. */
	public boolean isVisible;

	@Override
	protected String isCenter() {
		return "1";
	}

	@Override
	protected void setHasUnReadMessage(boolean hasUnReadMessage) {
		HasUnReadMessage = hasUnReadMessage;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
	}
}
