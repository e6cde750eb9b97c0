/*
 * Drives ChatListActivity under Robolectric against the IM data that TestData.seed puts into
 * TIMServer before each test. open() builds the activity, then runs the main looper until the
 * latest dialog has closed, so the login has finished before any assertion. list() and rows() read
 * the nick names straight from the adapter of a pager page's fragment. Tests that depend on stored
 * choices write them before calling open(), so they are in place when the activity is created.
 * These choices are pinned chats in "chat", the saved tab, and the uid in "config".
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.coder.kzxt.activity.ChatListActivity;
import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.activity.SearchChatListActivity;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.qhcbsvr.activity.R;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat home and its two chat lists. */
@RunWith(RobolectricTestRunner.class)
public class ChatHomeTest {
	/**
	 * Preferences written through this context are the same named files the activity opens.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ChatListActivity activity;
	private ViewPager pager;

	@Before
	public void setUp() {
		// Resets TIMServer and stores uid 1001, so every test starts from the same users, chats
		// and messages.
		TestData.seed();
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// TestData.await gives up silently after about 300 rounds, so a login that never ends
		// shows up as a failed assertion further on.
		TestData.await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private ListView list(int page) {
		// Works only once the fragment has its view, since Fragment.getView() is null before that,
		// and only if that root view is a ListView.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private List<String> rows(int page) {
		List<String> rows = new ArrayList<String>();
		// list(page) is looked up on each pass, so the rows come from whatever adapter is attached
		// now; every item must be a UserInfo.
		for (int i = 0; i < list(page).getAdapter().getCount(); i++) {
			rows.add(((UserInfo) list(page).getAdapter().getItem(i)).getNick());
		}
		return rows;
	}

	@Test
	public void opensOnSchoolTabWithItsChatsLatestPinFirst() throws Exception {
		// Pins chat 1003 at 100 and group g1 at 200; the expected order puts the larger value
		// first (g1, then 1003), then the unpinned 李老师.
		app.getSharedPreferences("chat", 0).edit().putLong("1003", 100).putLong("g1", 200).commit();
		open();
		assertEquals("1001", MySelfInfo.getInstance().getId());
		// 1003 was seeded with a null nick, so its row shows its id instead.
		assertEquals(Arrays.asList("高一三班", "1003", "李老师"), rows(0));
		// Three entries: 1001's two friends and its one group, g1.
		assertEquals(3, Constants.imUserInfos.size());
		shadowOf(list(0)).performItemClick(0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ChatNewActivity.CHATTYPE_GROUP, chat.getIntExtra("chatType", -1));
		assertEquals("g1", chat.getStringExtra("userId"));
		// The first tab starts chats with isCenter "0"; the search in the second tab passes "1".
		assertEquals("0", chat.getStringExtra("isCenter"));
	}

	@Test
	public void restoresSavedPublicTabAndLoadsItsList() throws Exception {
		new PublicUtils(app).setChatPosition(1);
		open();
		assertEquals(1, pager.getCurrentItem());
		// On the second tab the IM identity is the uid with "center" appended.
		assertEquals("1001center", MySelfInfo.getInstance().getId());
		// These are 1001center's friend 2001 and its group g2.
		assertEquals(Arrays.asList("张教授", "物理公开课"), rows(1));
	}

	@Test
	public void switchingTabLogsInAsThatIdentityAndBackSavesItWithUnreadResult() throws Exception {
		open();
		// Page 1 stays empty until its tab is chosen.
		assertTrue(rows(1).isEmpty());
		((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// The second tab's login runs in the background, so the looper is pumped until its rows
		// arrive.
		TestData.await(() -> !rows(1).isEmpty());
		assertEquals("1001center", MySelfInfo.getInstance().getId());
		activity.findViewById(R.id.rightImage).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchChatListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("1", search.getStringExtra("isCenter"));
		// uid 1001 has unread messages (1002's C2C message and 1003's message in g1), so back must
		// return RESULTCODE_ROLE; compare noUnreadMessagesLeavesNoResult.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ChatListActivity.RESULTCODE_ROLE, shadowOf((Activity) activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertEquals(1, new PublicUtils(app).getChatPosition());
	}

	@Test
	public void noUnreadMessagesLeavesNoResult() throws Exception {
		// No seeded message is addressed to 2001, so nothing is unread.
		app.getSharedPreferences("config", 0).edit().putString("uid", "2001").commit();
		new PublicUtils(app).setChatPosition(0);
		open();
		activity.findViewById(R.id.leftImage).performClick();
		assertFalse(shadowOf((Activity) activity).getResultCode() == ChatListActivity.RESULTCODE_ROLE);
	}

	@Test
	public void noNetworkShowsFailureToast() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals("网络请求失败,请重新进入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginTimeoutAfterNetworkLossShowsToastAndFreesTimerThread() throws Exception {
		open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// A lambda cannot assign a local, so the one-slot array carries any Throwable out of the
		// thread for the assertion below.
		final Throwable[] error = new Throwable[1];
		Thread timer = new Thread(() -> {
			try {
				activity.imLoginFail(0, "");
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		timer.start();
		// Each round moves Robolectric's clock on by one second and then waits up to 10 ms of real
		// time, giving up to 100 clock seconds for the call to return.
		for (int i = 0; i < 100 && timer.isAlive(); i++) {
			SystemClock.sleep(1000);
			timer.join(10);
		}
		assertNull(error[0]);
		assertFalse(timer.isAlive());
		assertEquals("网络请求失败,请重新进入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userThatImRefusesShowsFailureToast() throws Exception {
		// 9999 is not a TIMServer user, so the IM login fails and the flag stays false.
		app.getSharedPreferences("config", 0).edit().putString("uid", "9999").commit();
		open();
		TestData.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络请求失败,请重新进入", ShadowToast.getTextOfLatestToast());
		assertFalse(new PublicUtils(app).getIsImLogin());
	}
}
