/*
 * Opens the chat screens directly with Robolectric, after TestData seeds TIMServer and logs user
 * 1001 in, so the screens find the contact and group lists already loaded. start() builds and
 * resumes an activity from an intent. next() takes the intent a screen has just started and builds
 * that screen from it. This is how the tests walk from a chat to its settings and on to the notice
 * or member screens. chat() and groupSettings() fix the extras that ChatNewActivity is started
 * with.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.ChatGroupMemberActivity;
import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.activity.ChatSetActivity;
import com.coder.kzxt.activity.Members_Of_ClassInfo_Activity;
import com.coder.kzxt.activity.NoticeActivity;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chat screen, its settings, the group notice and the group members. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

	@Before
	public void setUp() {
		TestData.seed();
		// Login comes after seeding because it loads the contacts and groups from the seeded
		// server.
		TestData.login("1001");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the given one asked for, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is taken off the shadow's queue, so each started screen can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ChatNewActivity chat(int type, String id, String name) {
		return start(ChatNewActivity.class, new Intent().putExtra("chatType", type).putExtra("userId", id)
				.putExtra("userName", name).putExtra("isCenter", "0"));
	}

	private static ChatSetActivity groupSettings() {
		ChatNewActivity chat = chat(ChatNewActivity.CHATTYPE_GROUP, "g1", "高一三班");
		chat.findViewById(R.id.rightImage).performClick();
		return next(chat, ChatSetActivity.class);
	}

	@Test
	public void chatShowsMessagesSendsTextAndCountsAsRead() {
		ChatNewActivity chat = chat(ChatNewActivity.CHATTYPE_C2C, "1002", "李老师");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		assertEquals("李老师", text(chat, R.id.title));
		// Items are plain strings: sender id, a full-width colon, then the text.
		assertEquals("1002：明天记得交作业", list.getAdapter().getItem(0));
		// Opening the chat stores the read count, so the earlier message from 1002 no longer
		// counts as unread.
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "1002").getUnreadMessageNum());
		((EditText) chat.findViewById(R.id.edit_content)).setText("好的");
		chat.findViewById(R.id.send).performClick();
		// Two clicks yet only two rows in all, the received message and one sent: the second click
		// sends nothing.
		chat.findViewById(R.id.send).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1001：好的", list.getAdapter().getItem(1));
		chat.findViewById(R.id.rightImage).performClick();
		Intent set = shadowOf(chat).getNextStartedActivity();
		// For a person the settings get type "single" plus the peer's id and name.
		assertEquals("single", set.getStringExtra("type"));
		assertEquals("1002", set.getStringExtra("chatId"));
		assertEquals("李老师", set.getStringExtra("name"));
	}

	@Test
	public void singleSettingsPinAndBlacklistThePeer() {
		Intent intent = new Intent().putExtra("chatId", "1002").putExtra("type", "single").putExtra("name", "李老师");
		ChatSetActivity set = start(ChatSetActivity.class, intent);
		// The pin is stored under the peer's id in the "chat" preferences and removed by a second
		// click.
		set.findViewById(R.id.make_top_check).performClick();
		assertTrue(set.getSharedPreferences("chat", 0).contains("1002"));
		set.findViewById(R.id.make_top_check).performClick();
		assertFalse(set.getSharedPreferences("chat", 0).contains("1002"));
		set.findViewById(R.id.no_disturb_check).performClick();
		assertEquals("免打扰设置成功", ShadowToast.getTextOfLatestToast());
		// Muting a person puts the peer on the blacklist and drops it from the contacts map.
		assertTrue(UserInfoManagerNew.getInstance().getBlackList().contains("1002"));
		assertFalse(UserInfoManagerNew.getInstance().getContactsList().containsKey("1002"));
		// A fresh settings screen must read the muted state back as a checked box.
		set = start(ChatSetActivity.class, intent);
		assertTrue(((CheckBox) set.findViewById(R.id.no_disturb_check)).isChecked());
		set.findViewById(R.id.no_disturb_check).performClick();
		assertEquals("接收消息设置成功", ShadowToast.getTextOfLatestToast());
		// Logging in again reloads the lists from TIMServer, so this proves the unmute reached the
		// server and not only the local copy.
		TestData.login("1001");
		assertFalse(UserInfoManagerNew.getInstance().getBlackList().contains("1002"));
	}

	@Test
	public void groupSettingsShowTheGroupAndMuteIt() {
		ChatSetActivity set = groupSettings();
		assertEquals("高一三班", text(set, R.id.group_name_info));
		// g1 was seeded with three members: 1001, 1002 and 1003.
		assertEquals("3名", text(set, R.id.group_menber_info));
		set.findViewById(R.id.no_disturb_check).performClick();
		assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, UserInfoManagerNew.getInstance().getGroupList().get("g1").getRecvOpt());
		// A second settings screen reads the stored option back; the click below is on the first
		// screen and restores ReceiveAndNotify.
		assertTrue(((CheckBox) groupSettings().findViewById(R.id.no_disturb_check)).isChecked());
		set.findViewById(R.id.no_disturb_check).performClick();
		assertEquals(TIMGroupReceiveMessageOpt.ReceiveAndNotify, UserInfoManagerNew.getInstance().getGroupList().get("g1").getRecvOpt());
		// g9 does not exist, so the group lookup fails with a toast.
		start(ChatSetActivity.class, new Intent().putExtra("chatId", "g9").putExtra("type", "group"));
		assertEquals("群组信息获取失败，请重新获取！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeRowShowsTheGroupNotice() {
		ChatSetActivity set = groupSettings();
		set.findViewById(R.id.group_notice_rl).performClick();
		assertEquals("周五下午开班会", text(next(set, NoticeActivity.class), R.id.content));
	}

	@Test
	public void membersRowListsMembersAndOpensTheirProfile() {
		ChatSetActivity set = groupSettings();
		set.findViewById(R.id.group_member_rl).performClick();
		ChatGroupMemberActivity members = next(set, ChatGroupMemberActivity.class);
		RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerView);
		assertEquals(3, list.getAdapter().getItemCount());
		// 1003 has no nick, so its row shows the id.
		assertEquals("1003", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		// Row 1 is 1002; its profile screen shows nick and id on two lines.
		assertEquals("昵称：李老师\nID：1002", text(next(members, Members_Of_ClassInfo_Activity.class), R.id.content));
		start(ChatGroupMemberActivity.class, new Intent().putExtra("chatId", "g9"));
		// Only the start of the message is fixed; the rest may carry the error text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取成员列表失败"));
	}
}
