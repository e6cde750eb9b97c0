/*
 * Loads the detail info of the one group named by the "chatRoomId" extra and shows its
 * notification text in the shared text-info layout, titled with the group notice string. Loading
 * is asynchronous: the content starts empty and the callback fills it, or a toast appears with the
 * error code and description. Registration in UILApplication.list and the StatService resume and
 * pause calls follow the same pattern as the other activities.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.qhcbsvr.activity.R;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

/**
 * 群公告: the notice of the group in the extra "chatRoomId".
 */
public class NoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text_info);
		UILApplication.list.add(this);
		((TextView) findViewById(R.id.title)).setText(R.string.group_notice);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView content = (TextView) findViewById(R.id.content);
		String chatRoomId = getIntent().getStringExtra("chatRoomId");
		// Sends a one-element list, so the success callback reads element 0 only.
		TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(chatRoomId),
				new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
					@Override
					public void onError(int code, String desc) {
						PublicUtils.makeToast(NoticeActivity.this, "获取群公告失败，请稍后重新获取！" + code + desc);
					}

					@Override
					public void onSuccess(List<TIMGroupDetailInfo> infos) {
						content.setText(infos.get(0).getGroupNotification());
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
