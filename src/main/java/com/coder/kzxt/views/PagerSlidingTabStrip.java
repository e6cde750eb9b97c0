/*
 * When setViewPager is called, builds one equal-width TextView tab per adapter page and keeps the
 * highlight in step with the pager by listening to its page changes. Every page-change event is
 * passed on to the optional delegate, so callers register their listener here rather than on the
 * pager. setTextSize affects only tabs built by a later setViewPager; setTextColor takes effect at
 * the next selection change.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.qhcbsvr.activity.R;

/**
 * A row of tabs, one per page title of a ViewPager; a tap selects its page, and the selected tab
 * is drawn in the title bar's colour.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	/**
	 * In pixels, applied with COMPLEX_UNIT_PX.
	 */
	private int textSize = 14;
	/**
	 * Colour of the unselected tabs; the selected tab uses R.color.title_bg.
	 */
	private int textColor = 0xFF333333;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		// Drops the tabs of an earlier call, so the tabs always match the current adapter.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy of i for the click listener, which cannot capture the changing loop
			// variable.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the pager's current page now, because no selection event fires for the page
		// already shown.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// Sets the selected state as well, so state-list backgrounds follow the highlight.
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? getResources().getColor(R.color.title_bg) : textColor);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (delegate != null) {
			delegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (delegate != null) {
			delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegate != null) {
			delegate.onPageScrollStateChanged(state);
		}
	}
}
