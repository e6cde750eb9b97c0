/*
 * Shows the members of one chat group as a tappable list. onCreate reads the group id and an
 * isCenter flag from the launching Intent, then initView sets up the title bar and asks the
 * Tencent IM group manager for the group's members. Their user ids feed a second request for user
 * profiles, and the adapter, layout manager and divider are attached only when that second request
 * succeeds. Tapping a row opens that member's info page and passes isCenter along. The activity
 * adds itself to UILApplication.list on creation and removes itself on destroy.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ChatGroupMemberAdapter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.DividerListItemDecoration;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天群成员
 */
public class ChatGroupMemberActivity extends Activity {
	private String chatId;//群聊ID
	/**
	 * Read from the Intent and passed on unchanged as the publicCourse extra when a member row is
	 * tapped.
	 */
	private String isCenter;
	private ImageView leftImage;
	private TextView title;
	private RecyclerView recyclerView;
	private LinearLayoutManager linearLayoutManager;
	private ChatGroupMemberAdapter chatGroupMemberAdapter;
	/**
	 * Profiles from the successful lookup; the row click handler indexes into this same list.
	 */
	private List<TIMUserProfile> res ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group_member);
		// Added here and removed in onDestroy, so the shared list holds this activity only while
		// it exists.
		UILApplication.list.add(this);
		chatId = getIntent().getStringExtra("chatId");
		isCenter = getIntent().getStringExtra("isCenter");
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.chat_group_member));

		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

//		获取群成员列表
		TIMGroupManager.getInstance().getGroupMembers(chatId,
				new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
					@Override
					public void onError(int code, String desc) {
						//错误码code和错误描述desc，可用于定位请求失败原因
						PublicUtils.makeToast(ChatGroupMemberActivity.this,"获取成员列表失败，请稍后重新获取！"+code+desc,Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
						// Collects only the identifiers, in member order, because the profile
						// request takes a list of user ids.
						List<String> users = new ArrayList<>();
						for (TIMGroupMemberInfo info:timGroupMemberInfos){
							users.add(info.getUser());
						}
// 获取用户详细资料
						TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
							@Override
							public void onError(int code, String desc) {
								//错误码code和错误描述desc，可用于定位请求失败原因
								PublicUtils.makeToast(ChatGroupMemberActivity.this, "获取成员详情失败，请稍后重新获取！"+code+desc, Toast.LENGTH_SHORT);
							}

							@Override
							public void onSuccess(List<TIMUserProfile> result) {
								// The same list object goes to the adapter and is read by the
								// click handler, so an adapter position maps directly to a
								// profile.
								res = result;
								chatGroupMemberAdapter = new ChatGroupMemberAdapter(ChatGroupMemberActivity.this, res);
								recyclerView.setAdapter(chatGroupMemberAdapter);
								// The list is wired up only after profiles arrive; if either
								// request fails, the list stays empty and only a toast with the
								// error code and description is shown.
								recyclerView.setLayoutManager(linearLayoutManager);
								recyclerView.addItemDecoration(new DividerListItemDecoration(ChatGroupMemberActivity.this, 0));
								chatGroupMemberAdapter.setOnItemClickListener(new ChatGroupMemberAdapter.OnItemClickListener() {
									@Override
									public void onItemClick(View view, int position) {
										Intent intentTo = new Intent();
										intentTo.setClass(ChatGroupMemberActivity.this, Members_Of_ClassInfo_Activity.class);
										// getIdentifier gives the member's user id; from marks the
										// origin as group_chat and classId is left empty.
										intentTo.putExtra("userid", res.get(position).getIdentifier());
										// from：点击头像信息标示,group_chat
										intentTo.putExtra("from", "group_chat");
										intentTo.putExtra("classId", "");
										intentTo.putExtra("publicCourse", isCenter);
										startActivity(intentTo);
									}

									@Override
									public void onItemLongClick(View view, int position) {

									}
								});
							}
						});
					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so that page statistics cover the time this screen is in
		// the foreground.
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
		UILApplication.list.remove(this);
	}
}
