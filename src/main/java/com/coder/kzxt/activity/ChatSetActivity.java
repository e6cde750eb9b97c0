/*
 * Shows and edits the settings of one chat, either a one-to-one chat or a group, whose id, type,
 * name, center flag and group receive option come in through the Intent extras. onCreate binds the
 * views, then check() fills them from stored state, and only then click() attaches the handlers.
 * Pinning is kept in the private "chat" SharedPreferences keyed by chatId. Do-not-disturb is sent
 * to the Tencent IM SDK: for a single chat it adds the peer to or removes it from the blacklist,
 * and for a group it changes the group's receive option. Successful calls update the shared
 * UserInfoManagerNew caches.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatSetActivity extends Activity {

	private ImageView leftImage;
	private TextView title;
	private LinearLayout group_info;
	private String chatId;
	private String type;
	private String name;
	private RelativeLayout group_name_rl;
	private TextView group_name_info;
	private RelativeLayout group_member_rl;
	private TextView group_member_info;
	private RelativeLayout group_notice_rl;
	private CheckBox make_top_check;
	private TextView chat_no_disturb;
	private CheckBox no_disturb_check;
	private LinearLayout no_disturb2;
	private ImageView image_no_ring;
	private LinearLayout no_disturb3;
	private ImageView image_no_receive;
	private PublicUtils pu;
	/**
	 * Group receive option passed in by the caller; check() reads it to set the switch, and only
	 * the "no receive" row handler writes it back.
	 */
	private TIMGroupReceiveMessageOpt receiveType;
	private String isCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_chat_set);
		// Registers this activity in the app-wide list; onDestroy removes it again, so the two
		// calls must stay paired.
		UILApplication.list.add(this);
		pu = new PublicUtils(this);
		chatId = getIntent().getStringExtra("chatId");
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		isCenter = getIntent().getStringExtra("isCenter");
		receiveType = (TIMGroupReceiveMessageOpt) getIntent()
				.getSerializableExtra("receiveType");

		leftImage = (ImageView) findViewById(R.id.leftImage);
		title = (TextView) findViewById(R.id.title);
		group_info = (LinearLayout) findViewById(R.id.group_info);
		group_name_rl = (RelativeLayout) findViewById(R.id.group_name_rl);
		group_name_info = (TextView) findViewById(R.id.group_name_info);
		group_member_rl = (RelativeLayout) findViewById(R.id.group_member_rl);
		group_member_info = (TextView) findViewById(R.id.group_menber_info);// 群组成员数量
		group_notice_rl = (RelativeLayout) findViewById(R.id.group_notice_rl);
		make_top_check = (CheckBox) findViewById(R.id.make_top_check);
		make_top_check.setChecked(false);

		chat_no_disturb = (TextView) findViewById(R.id.chat_no_disturb);
		no_disturb_check = (CheckBox) findViewById(R.id.no_disturb_check);
		no_disturb2 = (LinearLayout) findViewById(R.id.no_disturb2);
		image_no_ring = (ImageView) findViewById(R.id.image_no_ring);
		no_disturb3 = (LinearLayout) findViewById(R.id.no_disturb3);
		image_no_receive = (ImageView) findViewById(R.id.image_no_receive);
		// check() must run before click(): its setChecked calls then happen while no change
		// listeners are attached, so filling in the saved state sends no pin write and no SDK
		// request.
		check();
		click();
	}

	
	/**
	 * Sets the title, the visible sections and the two switches from saved and passed-in state.
	 * type must be non-null because equals is called on it; a value other than "single" or "group"
	 * leaves the labels, the group section and the do-not-disturb switch as the layout defines
	 * them.
	 */
	private void check() {
		/*
		 * chatId置顶聊天
		 */
		SharedPreferences sp = getSharedPreferences("chat",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.commit();
		Map<String, ?> map = sp.getAll();
		// A chat counts as pinned whenever its id exists as a key in the "chat" file; the stored
		// value does not matter here.
		if (map.containsKey(chatId)) {
			make_top_check.setChecked(true);
		}
		if (type.equals("single")) {
			title.setText(R.string.chat_set);
			chat_no_disturb.setText(getString(R.string.not_receive));
			group_info.setVisibility(View.GONE);
			no_disturb2.setVisibility(View.GONE);
			no_disturb3.setVisibility(View.GONE);
			// For a single chat, do-not-disturb means the peer is on the cached blacklist, so the
			// switch shows that membership.
			if(UserInfoManagerNew.getInstance().getBlackList().contains(chatId)){
				no_disturb_check.setChecked(true);
				
			}else{
				no_disturb_check.setChecked(false);
			}
		} else if (type.equals("group")) {
			// 获取群组成员数量
			title.setText(R.string.chat_group_info);
			group_info.setVisibility(View.VISIBLE);
			group_name_info.setText(name);
			// Member count is loaded asynchronously; the label stays as the layout set it until a
			// callback fills it or, on error, clears it.
			TIMGroupManager.getInstance().getGroupMembers(chatId,
					new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
						@Override
						public void onError(int code, String desc) {
							pu.makeToast(ChatSetActivity.this,
									"群组信息获取失败，请重新获取！", Toast.LENGTH_SHORT);
							group_member_info.setText("");
						}

						@Override
						public void onSuccess(List<TIMGroupMemberInfo> infoList) {
							int member = infoList.size();
							// For example, a group with 12 members shows "12名".
							String text = member + "名";
							group_member_info.setText(text);
						}
					});
			// 消息屏蔽
			if (receiveType == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
				no_disturb_check.setChecked(false);
				no_disturb2.setVisibility(View.GONE);
				no_disturb3.setVisibility(View.GONE);
			} else if (receiveType == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
				no_disturb_check.setChecked(true);
				no_disturb2.setVisibility(View.GONE);
				no_disturb3.setVisibility(View.GONE);
			} else {
				no_disturb_check.setChecked(false);
				no_disturb2.setVisibility(View.GONE);
				no_disturb3.setVisibility(View.GONE);
			}
		}

	}

	private void click() {
		leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		group_member_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatSetActivity.this,
						ChatGroupMemberActivity.class);
				intent.putExtra("chatId", chatId);
				intent.putExtra("isCenter", isCenter);
				startActivity(intent);
			}
		});

		group_notice_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatSetActivity.this,
						NoticeActivity.class);
				intent.putExtra("chatRoomId", chatId);
				startActivity(intent);
			}
		});

		make_top_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Pinning stores the current time in milliseconds under chatId, and
						// unpinning deletes the key, which is what check() tests on the next
						// launch.
						long time = System.currentTimeMillis();
						SharedPreferences sp = getSharedPreferences("chat",
								Context.MODE_PRIVATE);
						Editor edit = sp.edit();
						if (isChecked) {
							edit.putLong(chatId, time);
						} else {
							edit.remove(chatId);
						}
						// 提交刷新数据
						edit.commit();
					}
				});

		no_disturb_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (type.equals("single")) {
							// The blacklist calls take a list, so the single peer is wrapped in a
							// one-element list.
							List<String> bList = new ArrayList<String>();
							bList.add(chatId);
							no_disturb2.setVisibility(View.GONE);
							no_disturb3.setVisibility(View.GONE);
							if (isChecked) {
								TIMFriendshipManager.getInstance().addBlackList(bList,
										new TIMValueCallBack<List<TIMFriendResult>>() {
									@Override
									public void onError(int code, String desc) {
										pu.makeToast(ChatSetActivity.this, "免打扰设置失败-- 网络请求失败" + code+desc);
									}
									@Override
									public void onSuccess(List<TIMFriendResult> list) {
										pu.makeToast(ChatSetActivity.this, "免打扰设置成功");
										List<String> mBlackList = UserInfoManagerNew.getInstance().getBlackList();
										// Each identifier the SDK returns is added to the cached
										// blacklist and dropped from the cached contacts, and the
										// group list is requested again once per returned result.
										for (TIMFriendResult result : list) {
											mBlackList.add(result.getIdentifer());
											UserInfoManagerNew.getInstance().getContactsList().remove(result.getIdentifer());
											UserInfoManagerNew.getInstance().getGroupListFromServer();
										}
									}
								});
							} else {			

								TIMFriendshipManager.getInstance().delBlackList(bList,
										new TIMValueCallBack<List<TIMFriendResult>>() {
									@Override
									public void onError(int code, String desc) {
										pu.makeToast(ChatSetActivity.this, "接收消息设置失败-- 网络请求失败" + code + "info" + desc);
									}
									@Override
									public void onSuccess(List<TIMFriendResult> list) {
										pu.makeToast(ChatSetActivity.this, "接收消息设置成功");
										List<String> mBlackList = UserInfoManagerNew.getInstance().getBlackList();
										// Mirror of the add path: each returned identifier leaves
										// the cached blacklist, followed by a group list refresh.
										for (TIMFriendResult result : list) {
											mBlackList.remove(result.getIdentifer());
											UserInfoManagerNew.getInstance().getGroupListFromServer();
										}
									}
								});

							}
						} else if (type.equals("group")) {
							// Checked maps to ReceiveNotNotify and unchecked to ReceiveAndNotify.
							// Neither path updates the receiveType field.
							// When the server refuses, the switch goes back without this listener, so
							// nothing is sent again.
							final OnCheckedChangeListener listener = this;
							if (isChecked) {
								// 接收不提醒
								no_disturb2.setVisibility(View.GONE);
								image_no_ring.setVisibility(View.GONE);
								no_disturb3.setVisibility(View.GONE);
								image_no_receive.setVisibility(View.GONE);
								TIMGroupManager.getInstance()
										.modifyReceiveMessageOpt(
												chatId,
												TIMGroupReceiveMessageOpt.ReceiveNotNotify,
												new TIMCallBack() {
													@Override
													public void onSuccess() {
														Log.d("wsz",
																"modify receive option 接收不提醒 "
																		+ chatId);
														UserInfoManagerNew
																.getInstance()
																.getGroupListFromServer();
													}

													@Override
													public void onError(
															int code,
															String desc) {
														Log.d("wsz",
																"modify receive option failed. code:"
																		+ code
																		+ "|desc:"
																		+ desc);
														no_disturb_check.setOnCheckedChangeListener(null);
														no_disturb_check.setChecked(false);
														no_disturb_check.setOnCheckedChangeListener(listener);
													}
												});

							} else {
								no_disturb2.setVisibility(View.GONE);
								no_disturb3.setVisibility(View.GONE);
								TIMGroupManager.getInstance()
										.modifyReceiveMessageOpt(
												chatId,
												TIMGroupReceiveMessageOpt.ReceiveAndNotify,
												new TIMCallBack() {
													@Override
													public void onSuccess() {
														Log.d("wsz",
																"modify receive option 接收不提醒 "
																		+ chatId);
														UserInfoManagerNew
																.getInstance()
																.getGroupListFromServer();
													}

													@Override
													public void onError(
															int code,
															String desc) {
														Log.d("wsz",
																"modify receive option failed. code:"
																		+ code
																		+ "|desc:"
																		+ desc);
														no_disturb_check.setOnCheckedChangeListener(null);
														no_disturb_check.setChecked(true);
														no_disturb_check.setOnCheckedChangeListener(listener);
													}
												});
							}
						}
					}
				});
		// 接收不提醒
		no_disturb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks "receive without notification" as selected, sends ReceiveNotNotify, and
				// refreshes the group list only on success; on failure the tick stays as set.
				image_no_ring.setVisibility(View.VISIBLE);
				image_no_receive.setVisibility(View.GONE);
				TIMGroupManager.getInstance().modifyReceiveMessageOpt(chatId,
						TIMGroupReceiveMessageOpt.ReceiveNotNotify,
						new TIMCallBack() {
							@Override
							public void onSuccess() {
								Log.d("wsz", "modify receive option 接收不提醒 "
										+ chatId);
								UserInfoManagerNew.getInstance()
										.getGroupListFromServer();
							}

							@Override
							public void onError(int code, String desc) {
								Log.d("wsz",
										"modify receive option failed. code:"
												+ code + "|desc:" + desc);
							}
						});
			}
		});
		// 不接收消息
		no_disturb3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks "do not receive" as selected; on success the new option is also stored in
				// receiveType before the group list is refreshed.
				image_no_ring.setVisibility(View.GONE);
				image_no_receive.setVisibility(View.VISIBLE);
				TIMGroupManager.getInstance().modifyReceiveMessageOpt(chatId,
						TIMGroupReceiveMessageOpt.NotReceive,
						new TIMCallBack() {
							@Override
							public void onSuccess() {
								receiveType = TIMGroupReceiveMessageOpt.NotReceive;
								UserInfoManagerNew.getInstance()
										.getGroupListFromServer();
								Log.d("wsz", "modify receive option 不提醒"
										+ receiveType + chatId);
							}

							@Override
							public void onError(int code, String desc) {
								Log.d("wsz",
										"modify receive option failed. code:"
												+ code + "|desc:" + desc);
							}
						});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen; auto-repeat events from a held key and all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UILApplication.list.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics need onResume and onPause called as a pair for each visible period.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
