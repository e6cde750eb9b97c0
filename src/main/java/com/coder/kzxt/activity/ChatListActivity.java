/*
 * Hosts the chat home screen: a ViewPager with two tabs, a school chat fragment and a public chat
 * fragment, each with its own IM login. Opening the screen or switching tabs shows a blocking
 * loading dialog, starts a 5-second fallback timer and runs LoginImAsynTask with "0" or "1" for
 * the tab. The task reports back through imLoginSuccess or imLoginFail, and the timer calls
 * imLoginFail if neither arrives in time. The current tab index posi is saved through PublicUtils
 * on leaving, so the next visit reopens the same tab, and a result code tells the caller that
 * messages are unread.
 */
package com.coder.kzxt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.PagerSlidingTabStripAdapter;
import com.coder.kzxt.fragment.PublicChatFragment;
import com.coder.kzxt.fragment.SchoolChatFragment;
import com.coder.kzxt.im.LoginImAsynTask;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.kzxt.views.PagerSlidingTabStrip;
import com.coder.qhcbsvr.activity.R;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述 在线交流主页面
 */
public class ChatListActivity extends FragmentActivity implements LoginImAsynTask.ImLoginResult {
	/**
	 * Set as the result on exit when either fragment's static unread flag is true.
	 */
	public static int RESULTCODE_ROLE = 2001;
	private ImageView leftImage, rightImage;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private PagerSlidingTabStripAdapter tabStripAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private SchoolChatFragment schoolChatFragment;// 校内交流
	private PublicChatFragment publicChatFragment;// 公共交流
	private ArrayList<String> userChannelList = new ArrayList<String>();
	private PublicUtils pu;// 工具类
	private Dialog dialog;// 等待进度条
	/**
	 * 0 for the school tab and 1 for the public tab; it picks which login type runs and which
	 * fragment imLoginSuccess loads.
	 */
	private int posi = 0;// 当前页面
	private Timer timer = new Timer();
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		pu = new PublicUtils(this);
		dialog = MyPublicDialog.createLoadingDialog(this);
		// The user cannot dismiss the dialog; only fail, imLoginSuccess or imLoginFail close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		initView();
		initListener();
	}

	private void initView() {
		leftImage = (ImageView) findViewById(R.id.leftImage);
		TextView title = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		rightImage.setBackgroundResource(R.drawable.main_search);
		title.setText(getResources().getString(R.string.chat));
		pager = (ViewPager) findViewById(R.id.viewPager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextSize((int) getResources().getDimension(R.dimen.woying_12_dip));
		tabs.setTextColor(getResources().getColor(R.color.font_black));
		// The adapter holds the same title and fragment lists that initFragment fills, and they
		// are filled before the adapter is set on the pager.
		tabStripAdapter = new PagerSlidingTabStripAdapter(getSupportFragmentManager(), userChannelList, fragments);
		initFragment();
	}

	private void initFragment() {
		fragments.clear();
		userChannelList.add(getResources().getString(R.string.school_self));
		userChannelList.add(getResources().getString(R.string.yun_league));
		schoolChatFragment = new SchoolChatFragment();
		publicChatFragment = new PublicChatFragment();
		fragments.add(schoolChatFragment);
		fragments.add(publicChatFragment);
		pager.setAdapter(tabStripAdapter);
		// 4为要设置的dip值
		int pagerDipValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pagerDipValue);
		tabs.setViewPager(pager);
		// With two fragments this is 1, so the tab that is off screen stays alive and is not
		// rebuilt on each swipe.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		// The timer starts before the saved position is checked, so a saved value other than 0 or
		// 1, which starts no login, still ends in imLoginFail after 5 s.
		startTimer();
		if (pu.getChatPosition() == 0) {
			pager.setCurrentItem(0);
			if (NetworkUtil.isNetworkAvailable(ChatListActivity.this)) {
				// The activity is passed both as the first argument and as the ImLoginResult
				// listener that receives the outcome; "0" selects the school login.
				new LoginImAsynTask(ChatListActivity.this, this, "0").execute();
			} else {
				fail();
			}
		} else if (pu.getChatPosition() == 1) {
			pager.setCurrentItem(1);
			posi = 1;
			if (NetworkUtil.isNetworkAvailable(ChatListActivity.this)) {
				new LoginImAsynTask(ChatListActivity.this, this, "1").execute();
			} else {
				fail();
			}
		}
	}

	/**
	 * A new Timer and TimerTask are built when stopTimer has discarded them, because a cancelled
	 * Timer or TimerTask cannot be scheduled again; the task runs once after 5000 ms on the
	 * Timer's own thread.
	 */
	private void startTimer(){
		if (timer == null){
			timer = new Timer();
		}
		if (timerTask == null){
			timerTask = new TimerTask() {
				@Override
				public void run() {
					imLoginFail(0,"");
				}
			};
		}
		if (timer != null && timerTask != null ){
			timer.schedule(timerTask, 5000);
		}

	}

	/**
	 * Cancels both objects and sets them to null so that a later startTimer builds fresh ones;
	 * every result path calls this first so that a pending fallback does not fire after a real
	 * outcome.
	 */
	private void stopTimer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Used only when there is no network at startup: no login task runs, so the timer and dialog
	 * are cleared here directly.
	 */
	private void fail(){
		stopTimer();
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		PublicUtils.showToast(this,"网络请求失败,请重新进入", Toast.LENGTH_SHORT);
	}

	private void initListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These flags are static fields on the fragment classes, not state of this
				// activity's fragment instances.
				if (SchoolChatFragment.HasUnReadMessage || PublicChatFragment.HasUnReadMessage) {
					setResult(RESULTCODE_ROLE);
				}
				// Saving the tab lets initFragment reopen it next time through getChatPosition.
				if (posi == 0) {
					pu.setChatPosition(0);
				} else if (posi == 1) {
					pu.setChatPosition(1);
				}
				finish();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen receives the current tab as isCenter: "0" for school, "1" for
				// public.
				Intent intent = new Intent(ChatListActivity.this, SearchChatListActivity.class);
				if (posi == 0) {
					intent.putExtra("isCenter", "0");
				} else if (posi == 1) {
					intent.putExtra("isCenter", "1");
				}
				startActivity(intent);
			}
		});
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// posi is updated before the login starts so that the later imLoginSuccess loads
				// the newly selected tab's fragment.
				posi = position;
				dialog.show();
				startTimer();
				if (NetworkUtil.isNetworkAvailable(ChatListActivity.this)) {
					if (position == 0) {// 校内交流
						new LoginImAsynTask(ChatListActivity.this, ChatListActivity.this, "0").execute();
					} else if (position == 1) {// 公共交流
						new LoginImAsynTask(ChatListActivity.this, ChatListActivity.this, "1").execute();
					}
				}else {
					// Without a network this path shows the toast directly; it runs on the main
					// thread, so imLoginFail sets up no Looper.
					imLoginFail(0,"");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and does the same result and tab saving as the left
		// arrow; other keys go to the default handling.
		boolean rValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (SchoolChatFragment.HasUnReadMessage || PublicChatFragment.HasUnReadMessage) {
				setResult(RESULTCODE_ROLE);
			}
			if (posi == 0) {
				pu.setChatPosition(0);
			} else if (posi == 1) {
				pu.setChatPosition(1);
			}
			ChatListActivity.this.finish();
			break;
		default:
			rValue = super.onKeyDown(keyCode, event);
			break;
		}
		return rValue;
	}

	@Override
	public void imLoginSuccess() {
		stopTimer();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (posi == 0) {
			// The school fragment loads only if the IM login flag is set and the logged-in id does
			// not contain "center"; the public branch below requires the id to contain it and the
			// fragment to be visible, so a login of the wrong kind loads nothing.
			if (pu.getIsImLogin() && (MySelfInfo.getInstance().getId() != null && !MySelfInfo.getInstance().getId().contains("center"))) {
				schoolChatFragment.initData();
			}
		} else if (posi == 1) {
			if (publicChatFragment.isVisible && pu.getIsImLogin() && (MySelfInfo.getInstance().getId() != null && MySelfInfo.getInstance().getId().contains("center"))) {
				publicChatFragment.initData();
			}
		}
	}

	@Override
	public void imLoginFail(int code, String desc) {
		// Reached from LoginImAsynTask, from the no-network branch of onPageSelected, or from the
		// timer thread; each of these stops the timer and closes the dialog first.
		stopTimer();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The Looper setup runs off the main thread, as when the 5 s timer calls this
			// method from its background thread.
			Looper.prepare();// 非主线程显示Toast需要Looper
		}
		PublicUtils.showToast(this,"网络请求失败,请重新进入", Toast.LENGTH_SHORT);
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Looper.loop() serves the toast from this thread, and returns once the toast has
			// had its longest time (3.5 s).
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			}, 3500);
			Looper.loop();
		}
	}
}
