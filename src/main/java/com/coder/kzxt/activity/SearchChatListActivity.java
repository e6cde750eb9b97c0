/*
 * Implements a contact search screen over the IM user list in Constants.imUserInfos, matching by
 * nickname substring. Typed text is run through stringFilter and searched on every change. Empty
 * input shows the recent contacts kept by DataBaseDao. Search history is stored in
 * SharedPreferences as one comma-terminated string with the newest entry last; it is reversed for
 * display, and tapping an entry searches it again. Tapping a result records it as a recent contact
 * and opens ChatNewActivity.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.SearchChatPersonAdapter;
import com.coder.kzxt.db.DataBaseDao;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.qhcbsvr.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchChatListActivity extends Activity {


	private DataBaseDao dataBaseDao;
	private ListView mlistView;
	private ListView search_listView;
	private SearchHistoryAdapter historyAdapter;
	private ImageView backImage;
	private ImageView clearHistory;
	private AutoCompleteTextView edit_search;
	private TextView searchText;
	private RelativeLayout recentContactsLy;
	private PublicUtils pu;
	/**
	 * History entries, newest first. The same list object backs historyAdapter, so clearing it and
	 * notifying the adapter empties the visible history.
	 */
	private ArrayList<String> reversedata;
	/**
	 * Refers to the shared Constants list, not a copy, so searches see its current contents.
	 */
	private List<UserInfo> allDataResource;
	private String keywords;
	/**
	 * Holds whichever adapter mlistView shows at the moment, recent contacts or search matches;
	 * the item click handler reads the tapped entity from it.
	 */
	private SearchChatPersonAdapter adapter;
	private InputMethodManager inputMethodManager;
	private String isCenter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_chat);
		pu = new PublicUtils(this);
		reversedata = new ArrayList<String>();
		allDataResource = Constants.imUserInfos;
		dataBaseDao = DataBaseDao.getInstance(this);
		// Falls back to "0" when the caller passed no extra; the value is forwarded only for group
		// chats.
		isCenter = getIntent().getStringExtra("isCenter") == null ? "0" : getIntent().getStringExtra("isCenter");
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
		initListener();
		
		setRecentContacts();
	}

	private void initView() {
		backImage = (ImageView) findViewById(R.id.backImage);
		edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
		searchText = (TextView) findViewById(R.id.searchText);
		mlistView = (ListView) findViewById(R.id.listView);
		recentContactsLy = (RelativeLayout) findViewById(R.id.recentContactsLy);
		clearHistory = (ImageView) findViewById(R.id.clearHistory);
		search_listView = (ListView) findViewById(R.id.search_listView);
		mlistView.setVisibility(View.GONE);
		// History is read from preferences only here, at creation.
		setSearchViewVisibility();
	}
	
	private void initListener(){
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the TextWatcher, which reloads the recent contacts,
				// now empty.
				dataBaseDao.clearRecentContacts();
				edit_search.setText("");
				cleanHistory();
			}
		});
		
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    LogWriter.d("search string = " +edit_search.getText().toString());
				// The filtered keyword is written back into the field, which fires the TextWatcher
				// and its own search before the explicit search below.
				keywords = stringFilter(edit_search.getText().toString().trim());
				edit_search.setText(keywords);
				edit_search.setTextColor(getResources().getColor(R.color.font_black));
				edit_search.setSelection(edit_search.getText().length());//将光标移至文字末尾
				setRecentContacts();
				// Empty keywords are neither saved to history nor hide the keyboard.
				if(!TextUtils.isEmpty(keywords)){
					save();
					collapseSoftInputMethod();
				}
				
				searchDataResource(keywords);
			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The branch is taken only for truly empty text; whitespace-only input has nonzero
				// length and goes to the results branch.
				if(TextUtils.isEmpty(s.toString().trim()) && (s.length())==0){
					edit_search.setTextColor(getResources().getColor(R.color.font_gray));
					setRecentContacts();
					search_listView.setVisibility(View.VISIBLE);
					mlistView.setVisibility(View.GONE);
				}else{
					setSearchViewGone();
					recentContactsLy.setVisibility(View.GONE);
					mlistView.setVisibility(View.VISIBLE);
				}
				// An empty filtered string matches every nickname, because contains("") is true.
				searchDataResource(stringFilter(s.toString().trim()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the current adapter, so it may be a recent contact or a
				// search match.
				UserInfo entity = (UserInfo) adapter.getItem(position);
				dataBaseDao.addRecentContact(entity);
				Intent intent = new Intent(SearchChatListActivity.this,ChatNewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// One-to-one chats get the C2C type; only group chats also receive isCenter.
				if(!entity.getIsGroupMsg())
					intent.putExtra("chatType",ChatNewActivity.CHATTYPE_C2C);
				else {
					intent.putExtra("chatType",ChatNewActivity.CHATTYPE_GROUP);
					intent.putExtra("isCenter", isCenter);
				}
				intent.putExtra("userName",entity.getNick());
				intent.putExtra("userId",entity.getIdentifier());
				intent.putExtra("itemPos", position);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Clears every key in the history preferences file, not only the history string, then empties
	 * the shared list so the history view refreshes.
	 */
	public void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("search_chathistory",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		reversedata.clear();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		Toast.makeText(this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
	}

	// 保存搜索历史
	public void save() {
		// 获取用户输入的“历史搜索记录” string,
		String text = edit_search.getText().toString().trim();
		// SP中读取
		SharedPreferences mysp = getSharedPreferences("search_chathistory",
				Context.MODE_PRIVATE);
		// 读取string
		String old_text = mysp.getString("chathistory", "");
		// 判断，如果有相同的部分先去除，再附加以保证将新的放在最前面
		if (("," + old_text).contains("," + text + ",")) {
			// Removing the old copy before appending keeps each entry once and moves it to the
			// newest position: "a,b," saved with "a" becomes "b,a,". The leading comma matches
			// whole entries only, so "ba," is kept when "a" is saved.
			old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
		}
		// Example: stored "b," and text "a" give "b,a,"; every entry keeps a trailing comma.
		StringBuilder builder = new StringBuilder(old_text);
		// 加一个分隔符“,”方便待会将string变成数组
		builder.append(text + ",");
		// 存入SP中
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("chathistory", builder.toString().trim());
		// 提交
		myeditor.commit();
	}

	/**
	 * Loads the stored history, reverses it so the newest is first, and shows the history list.
	 */
	private void setSearchViewVisibility() {
		SharedPreferences mysp = getSharedPreferences("search_chathistory",
				Context.MODE_PRIVATE);
		// 读取string
		String old_text = mysp.getString("chathistory", "");

		// 设置显示
		String[] history_data = old_text.split(",");

		// 将数组颠倒使最新搜索的在最上面
		reverseHistory(history_data);
		reversedata.clear();
		for (int i = 0; i < history_data.length; i++) {
			reversedata.add(history_data[i]);
		}
		
		search_listView.setVisibility(View.VISIBLE);
		mlistView.setVisibility(View.GONE);
		
		// Splitting an empty string yields one empty element, so the empty-first-entry check below
		// handles the no-history case. For "a,b," split drops the trailing empty piece, giving
		// "b","a" after reversal.
		if (reversedata.size() == 0) {
			recentContactsLy.setVisibility(View.GONE);
			mlistView.setVisibility(View.VISIBLE);
		} else {
			mlistView.setVisibility(View.GONE);
			if(TextUtils.isEmpty(reversedata.get(0))){
				recentContactsLy.setVisibility(View.GONE);
			}else{
				// 设置显示属性
				recentContactsLy.setVisibility(View.VISIBLE);
				// 绑定了一个列表适配器
				historyAdapter = new SearchHistoryAdapter(this,
						reversedata);
				search_listView.setAdapter(historyAdapter);
			}
		}
	}

	// 又来一次添加
	private void againSave(String againString) {
		// 同上 SP中读取
		SharedPreferences mysp = getSharedPreferences("search_chathistory",
				Context.MODE_PRIVATE);
		// 读取string
		String old_text = mysp.getString("chathistory", "");

		// Unlike save, the old copy is removed without a prior check; when absent, replace changes
		// nothing and the entry is simply appended.
		old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
		// 以StringBuilder方式实现添加“，”号分隔符
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(againString + ",");
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("chathistory", builder.toString().trim());
		// 记住要提交
		myeditor.commit();
	}
	
	/** 搜索后隐藏输入法 */
	public void collapseSoftInputMethod() {
		// The keyboard is hidden only while a network is available.
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Hides the keyboard when the search field holds the input method or the window's soft
			// input mode is unspecified.
			if (inputMethodManager.isActive(edit_search)
					|| getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	private void setSearchViewGone() {
		// 将历史搜索隐藏
		recentContactsLy.setVisibility(View.GONE);
	}

	// 数组倒置
	private void reverseHistory(String[] data) {
		// 获取数组长度
		int j = data.length - 1;
		// Swaps from both ends toward the middle in place; arrays of length 0 or 1 are left
		// unchanged.
		for (int i = 0; i < j; i++, j--) {
			String temp = data[i];
			data[i] = data[j];
			data[j] = temp;
		}
	}

	/**
	 * Rebuilds the result list from every user whose nickname contains the string,
	 * case-sensitively.
	 */
	private void searchDataResource(String resultString) {
		recentContactsLy.setVisibility(View.GONE);
		List<UserInfo> matches = new ArrayList<UserInfo>();
		for (UserInfo userInfo : allDataResource) {
			//contains用于查找子字符串的出现
			if ( userInfo.getNick().contains(resultString)) {
				matches.add(userInfo);
			}
		}

		adapter = new SearchChatPersonAdapter(SearchChatListActivity.this, matches);
		mlistView.setAdapter(adapter);

		// With no matches, the recent contacts replace the empty result list and a toast is shown.
		if(adapter.getCount() == 0){
			setRecentContacts();
			pu.makeToast(SearchChatListActivity.this, "没有搜索内容！");
		}
	}
	
	private void setRecentContacts(){
		recentContactsLy.setVisibility(View.VISIBLE);
		// Recent contacts come from the database on each call, so a contact added before opening a
		// chat appears next time.
		adapter = new SearchChatPersonAdapter(this, dataBaseDao.getRecentContacts());
		mlistView.setAdapter(adapter);
	}


	/**
	 * Removes slash, colon, asterisk, question mark, angle brackets, pipe, ASCII and full-width
	 * commas, double quote, newline and tab. Removing commas keeps keywords from breaking the
	 * comma-separated history string.
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String   regEx  =  "[/\\:*?<>|,，\"\n\t]"; 
		Pattern   p   =   Pattern.compile(regEx); 
		Matcher   m   =   p.matcher(str); 
		return   m.replaceAll(""); 
	}
	
	/**
	 * Shows history strings as rows; tapping a row moves that entry to the newest position in
	 * storage and searches it.
	 */
	class SearchHistoryAdapter extends BaseAdapter{
		Context context;
		ArrayList<String> list;
		
		public SearchHistoryAdapter(Context context,ArrayList<String> list){
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflated rows are reused; the child views are looked up again on each bind.
			if (convertView == null)
				convertView = LayoutInflater.from(SearchChatListActivity.this).inflate(R.layout.item_searchhistory, null);
			TextView searchhistory_text = (TextView)convertView.findViewById(R.id.searchhistory_text);
			ImageView searchhistory_img = (ImageView)convertView.findViewById(R.id.searchhistory_img);
			searchhistory_img.setVisibility(View.GONE);
			searchhistory_text.setText(list.get(position));
			// The listener is replaced on every bind so a reused row acts on its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Setting the text below also triggers the TextWatcher search before the
					// explicit one.
					againSave(list.get(position));
					keywords = list.get(position);
					edit_search.setText(keywords);
					edit_search.setTextColor(getResources().getColor(R.color.font_black));
					collapseSoftInputMethod();
					searchDataResource(list.get(position));
				}
			});
			return convertView;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// The back key finishes the activity and is reported as handled; other keys go to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		// Baidu Mobile Stats is told when this page pauses and resumes, for page statistics.
		StatService.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
}
