/*
 * Lets the user pick one of four fixed report reasons and submit them. onCreate builds the title
 * bar with a submit text button and fills a ListView through CustomSelectAdapter with the four
 * reason strings. click then wires the handlers: back closes the screen, tapping a row marks it
 * selected, and submit shows the report-success toast and closes.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.CustomSelectAdapter;
import com.coder.kzxt.entity.BaseString;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.qhcbsvr.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ChatReportActivity extends Activity {
	private String TAG = ChatReportActivity.class.getSimpleName();
	private ImageView leftImage;
	private TextView right;
	private PublicUtils pu;// 工具类
	private ListView listView;
	private CustomSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		pu = new PublicUtils(ChatReportActivity.this);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		TextView title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.rightText);
		title.setText(getResources().getString(R.string.report));
		right.setText(getResources().getString(R.string.submit));
		listView = (ListView) findViewById(R.id.listView);
		// A 1-pixel divider in the gray line color separates the reasons.
		listView.setDivider(getResources().getDrawable(R.color.gray_line));
		listView.setDividerHeight(1);
		// The order of these adds sets row positions 0 to 3, the indexes later passed to
		// setSelectPosition.
		List<BaseString> data = new ArrayList<BaseString>();
		BaseString reason1 = new BaseString(getResources().getString(R.string.ad_harass_report));
		BaseString reason2 = new BaseString(getResources().getString(R.string.spread_yellow_report));
		BaseString reason3 = new BaseString(getResources().getString(R.string.no_discuss_government_report));
		BaseString reason4 = new BaseString(getResources().getString(R.string.illegal_report));
		data.add(reason1);
		data.add(reason2);
		data.add(reason3);
		data.add(reason4);
		adapter = new CustomSelectAdapter(ChatReportActivity.this, data);
		listView.setAdapter(adapter);
		click();
	}

	private void click() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit shows the success toast and finishes whether or not a row has been
				// selected.
				PublicUtils.makeToast(ChatReportActivity.this, getResources().getString(R.string.report_success));
				finish();
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter keeps the selected index, and notifyDataSetChanged redraws the rows
				// so the new selection appears.
				adapter.setSelectPosition(position);
				adapter.notifyDataSetChanged();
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

}
