/**
 * ViewPagerIndicator's PageIndicator (the library is not served), with the member the app calls.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/**
	 * Hands the listener the pager whose page changes it receives.
	 */
	public void setViewPager(ViewPager viewPager);

}
