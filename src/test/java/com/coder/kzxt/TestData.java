package com.coder.kzxt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.coder.kzxt.im.UserInfoManagerNew;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * A signed-in user (id 1001, as the app's sign-in leaves it) and a few chats in the IM stand-in,
 * for the start and the tests.
 */
public class TestData {

	public static void seed() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("uid", "1001").commit();
		TIMServer.reset();
		TIMServer.addUser("1001", "小明");
		TIMServer.addUser("1002", "李老师");
		// No nick, so the screens fall back to showing the id 1003.
		TIMServer.addUser("1003", null);
		TIMServer.addUser("1001center", "小明");
		TIMServer.addUser("2001", "张教授");
		TIMServer.addFriend("1001", "1002");
		TIMServer.addFriend("1001", "1003");
		TIMServer.addFriend("1001center", "2001");
		// Group id, name and notice, then the member ids.
		TIMServer.addGroup("g1", "高一三班", "周五下午开班会", "1001", "1002", "1003");
		TIMServer.addGroup("g2", "物理公开课", "下周停课一次", "1001center", "2001");
		TIMServer.addMessage(TIMConversationType.C2C, "1002", "1001", "明天记得交作业");
		TIMServer.addMessage(TIMConversationType.Group, "1003", "g1", "大家好");
	}

	/** Logs in to IM as the chat home does, for the screens that it opens. */
	public static void login(String id) {
		TIMManager.getInstance().login(id, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				// Any login error fails the calling test with the server's description.
				throw new AssertionError(desc);
			}

			@Override
			public void onSuccess() {
			}
		});
		// The lists are loaded after login because the server answers them for the user logged in.
		UserInfoManagerNew.getInstance().getContactsListFromServer();
		UserInfoManagerNew.getInstance().getGroupListFromServer();
	}

	/** Runs the main looper until the condition holds, while background work (the IM login) goes on. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of 10 ms, about three seconds; on timeout it returns without error,
		// and each round runs the tasks posted to the main looper.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
