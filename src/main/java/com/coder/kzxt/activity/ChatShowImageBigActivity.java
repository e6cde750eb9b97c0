/*
 * Shows a chat image from a local file path full screen, given in the "filePath" Intent extra.
 * Tapping the image or the back icon closes the screen. The "save" text passes that same path to
 * PublicUtils.scanFile and then shows a saved-photo toast.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.qhcbsvr.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示即时通讯图片
 */
public class ChatShowImageBigActivity extends Activity {
	private static final String TAG = ChatShowImageBigActivity.class.getSimpleName();
	private ImageView mIVOrgPic;
	private ImageView leftImg;
	private TextView rightText;
	private String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_chat_image_big);

		initView();
	}

	/* 初始化显示大图片 */
	public void initView() {
		filePath = this.getIntent().getStringExtra("filePath");
		mIVOrgPic = (ImageView) findViewById(R.id.img);
		ImageLoader.getInstance().displayImage(("file://" + filePath), mIVOrgPic);
		mIVOrgPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftImg = (ImageView) findViewById(R.id.leftImage);
		leftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(R.string.save);
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The existing file is passed on unchanged, and the toast follows right away
				// without waiting for any result from the scan.
				PublicUtils.scanFile(ChatShowImageBigActivity.this, filePath);
				PublicUtils.makeToast(ChatShowImageBigActivity.this, getResources().getString(R.string.saveed_photo));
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
}
