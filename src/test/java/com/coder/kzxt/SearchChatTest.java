/*
 * Exercises SearchChatListActivity, which matches typed words against Constants.imUserInfos. It
 * keeps searched words in the "search_chathistory" preferences and opened results as recent
 * contacts in DataBaseDao. setUp fills imUserInfos with one person and one group and opens the
 * screen with isCenter "1". search() types into the box and presses the search text. Because
 * history and recent contacts are stored, tests reopen the screen with open() to see what was
 * kept.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.activity.SearchChatListActivity;
import com.coder.kzxt.db.DataBaseDao;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.Constants;
import com.coder.qhcbsvr.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching the chats, with history and recent contacts. */
@RunWith(RobolectricTestRunner.class)
public class SearchChatTest {
	private SearchChatListActivity activity;

	@Before
	public void setUp() {
		// imUserInfos is static, so it is emptied before the two entries are added.
		Constants.imUserInfos.clear();
		Constants.imUserInfos.add(new UserInfo("1002", "李老师", false));
		// g1 is built with true, and the test below expects it to open as a group chat.
		Constants.imUserInfos.add(new UserInfo("g1", "高一三班", true));
		open();
	}

	private void open() {
		Intent intent = new Intent().putExtra("isCenter", "1");
		activity = Robolectric.buildActivity(SearchChatListActivity.class, intent).setup().get();
		// Robolectric keeps its own current focus: hand it the view that the window's focus is on, as Android does.
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
	}

	private void search(String words) {
		((EditText) activity.findViewById(R.id.edit_search)).setText(words);
		activity.findViewById(R.id.searchText).performClick();
	}

	private List<String> rows(int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The search results are UserInfo items, the history rows plain strings.
			rows.add(item instanceof UserInfo ? ((UserInfo) item).getNick() : (String) item);
		}
		return rows;
	}

	@Test
	public void resultOpensChatAndBecomesRecentContact() {
		search("高一");
		assertEquals(Arrays.asList("高一三班"), rows(R.id.listView));
		shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatNewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(ChatNewActivity.CHATTYPE_GROUP, chat.getIntExtra("chatType", -1));
		assertEquals("g1", chat.getStringExtra("userId"));
		assertEquals("高一三班", chat.getStringExtra("userName"));
		assertEquals("1", chat.getStringExtra("isCenter"));
		// itemPos is the clicked row's position in the results, 0 here.
		assertEquals(0, chat.getIntExtra("itemPos", -1));

		search("李");
		shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(0);
		chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatNewActivity.CHATTYPE_C2C, chat.getIntExtra("chatType", -1));
		// Only the group chat's intent carries isCenter.
		assertFalse(chat.hasExtra("isCenter"));
		open();
		// Recent contacts come back with the one opened last first: 李老师 was opened after 高一三班.
		assertEquals(Arrays.asList("李老师", "高一三班"), rows(R.id.listView));
	}

	@Test
	public void historyKeepsEachWordOnceNewestFirstAndNeverBlank() {
		search("李");
		search("高一");
		search("李");
		// A word of only spaces must not be stored.
		search("  ");
		open();
		// Repeating 李 moved it to the front instead of adding it again; the blank search left no
		// row.
		assertEquals(Arrays.asList("李", "高一"), rows(R.id.search_listView));
		ListView history = (ListView) activity.findViewById(R.id.search_listView);
		// Clicking a history row fills the box and runs the search again, which also moves that
		// word to the front.
		history.getAdapter().getView(1, null, history).performClick();
		assertEquals("高一", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
		assertEquals(Arrays.asList("高一三班"), rows(R.id.listView));
		open();
		assertEquals(Arrays.asList("高一", "李"), rows(R.id.search_listView));
	}

	@Test
	public void noMatchShowsToastAndRecentContacts() {
		DataBaseDao.getInstance(activity).addRecentContact(new UserInfo("1002", "李老师", false));
		search("王");
		assertEquals("没有搜索内容！", ShadowToast.getTextOfLatestToast());
		// With no match the results list falls back to the recent contacts.
		assertEquals(Arrays.asList("李老师"), rows(R.id.listView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recentContactsLy).getVisibility());
	}

	@Test
	public void clearEmptiesHistoryAndRecentContacts() {
		search("李");
		DataBaseDao.getInstance(activity).addRecentContact(new UserInfo("1002", "李老师", false));
		activity.findViewById(R.id.clearHistory).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DataBaseDao.getInstance(activity).getRecentContacts().size());
		// Clearing removes the key itself, not just its value.
		assertNull(activity.getSharedPreferences("search_chathistory", 0).getString("chathistory", null));
	}
}
