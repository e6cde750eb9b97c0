/*
 * Shows one member's IM nickname and identifier on a titled text page. It asks the friendship
 * manager for the single profile named by the "userid" extra and writes a nick line and an ID line
 * into the content view when the answer arrives. A failure only shows a toast with the error code
 * and description. Like the other activities, it is in UILApplication.list between onCreate and
 * onDestroy and reports resume and pause to StatService.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

/**
 * 成员资料: the IM profile of the member in the extra "userid".
 */
public class Members_Of_ClassInfo_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_info);
		UILApplication.list.add(this);
		((TextView) findViewById(R.id.title)).setText(R.string.member_info);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Final so the callback, which runs later, can write into it.
		final TextView content = (TextView) findViewById(R.id.content);
		// Sends a one-element list, so the success callback reads element 0 only.
		TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(getIntent().getStringExtra("userid")),
				new TIMValueCallBack<List<TIMUserProfile>>() {
					@Override
					public void onError(int code, String desc) {
						PublicUtils.makeToast(Members_Of_ClassInfo_Activity.this, "获取成员详情失败，请稍后重新获取！" + code + desc);
					}

					@Override
					public void onSuccess(List<TIMUserProfile> profiles) {
						TIMUserProfile profile = profiles.get(0);
						// Goes through UserInfo so that a missing or empty nickname falls back to
						// the identifier.
						String nick = new UserInfo(profile.getIdentifier(), profile.getNickName(), false).getNick();
						content.setText("昵称：" + nick + "\nID：" + profile.getIdentifier());
					}
				});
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
		UILApplication.list.remove(this);
	}
}
