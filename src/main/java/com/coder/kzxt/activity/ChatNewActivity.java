/*
 * Opens the IM conversation named by the intent extras and marks it read. It fills a plain list
 * with up to 100 of its messages as "sender：text" rows, and sends the trimmed text of the input
 * box as a new text message. onCreate must call initView before getMessage starts, because both
 * callbacks add to the adapter that initView creates. The title bar's right image opens
 * ChatSetActivity with the chat's id, name and isCenter, plus the receive option cached in
 * UserInfoManagerNew for groups. The activity is listed in UILApplication.list while it lives and
 * reports resume and pause to StatService.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 聊天页面: the text messages of one single or group chat, and sending a new one.
 */
public class ChatNewActivity extends Activity {
	public static final int CHATTYPE_C2C = 0;
	public static final int CHATTYPE_GROUP = 1;
	/**
	 * CHATTYPE_C2C or CHATTYPE_GROUP, from the "chatType" extra. Any value other than
	 * CHATTYPE_GROUP is handled as a single chat, both when the conversation is picked and when
	 * the settings intent is built.
	 */
	private int chatType;
	/**
	 * The peer's identifier or the group id, depending on chatType.
	 */
	private String userId;
	private String userName;
	/**
	 * Passed on unchanged to ChatSetActivity. BaseChatFragment sets it only for group chats, so
	 * single chats opened from there carry null.
	 */
	private String isCenter;
	private EditText edit_content;
	private ArrayAdapter<String> adapter;
	private TIMConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_new);
		UILApplication.list.add(this);
		// A missing extra means a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_C2C);
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		isCenter = getIntent().getStringExtra("isCenter");
		conversation = TIMManager.getInstance().getConversation(
				chatType == CHATTYPE_GROUP ? TIMConversationType.Group : TIMConversationType.C2C, userId);
		// Clears the unread count that BaseChatFragment.initData reads through
		// getUnreadMessageNum, so this chat no longer raises the unread flag on the next refresh.
		conversation.setReadMessage();
		initView();
		// Asks for at most 100 messages and appends them in the order the IM library returns them.
		conversation.getMessage(100, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				PublicUtils.makeToast(ChatNewActivity.this, "获取消息失败，请稍后重新获取！" + code + desc);
			}

			@Override
			public void onSuccess(List<TIMMessage> messages) {
				for (TIMMessage message : messages) {
					adapter.add(row(message));
				}
			}
		});
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(userName);
		ImageView rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.chat_setting);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		edit_content = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatNewActivity.this, ChatSetActivity.class);
				intent.putExtra("chatId", userId);
				intent.putExtra("name", userName);
				intent.putExtra("isCenter", isCenter);
				if (chatType == CHATTYPE_GROUP) {
					intent.putExtra("type", "group");
					// Comes from the cache that getGroupListFromServer fills; a group not yet
					// cached sends a null receiveType.
					TIMGroupDetailInfo group = UserInfoManagerNew.getInstance().getGroupList().get(userId);
					intent.putExtra("receiveType", group == null ? null : group.getRecvOpt());
				} else {
					intent.putExtra("type", "single");
				}
				startActivity(intent);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit_content.getText().toString().trim();
				// Empty or whitespace-only input sends nothing.
				if (text.length() == 0) {
					return;
				}
				conversation.sendMessage(new TIMMessage(text), new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc) {
						PublicUtils.makeToast(ChatNewActivity.this, "发送失败-- 网络请求失败" + code + desc);
					}

					@Override
					public void onSuccess(TIMMessage message) {
						// The row appears and the box clears only after the send succeeds; on
						// error the text stays in the box so it can be sent again.
						adapter.add(row(message));
						edit_content.setText("");
					}
				});
			}
		});
	}

	/**
	 * Example: sender "u1" and text "hi" give "u1：hi", joined with a full-width colon.
	 */
	private static String row(TIMMessage message) {
		return message.getSender() + "：" + message.getText();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate so the shared list does not keep finished activities.
		UILApplication.list.remove(this);
	}
}
