/*
 * Static holder shared between screens; BaseChatFragment.initData replaces the contents of
 * imUserInfos on every refresh.
 */
package com.coder.kzxt.utils;

import com.coder.kzxt.im.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	/** The chats of the last loaded chat list, which search reads. */
	public static List<UserInfo> imUserInfos = new ArrayList<UserInfo>();
}
