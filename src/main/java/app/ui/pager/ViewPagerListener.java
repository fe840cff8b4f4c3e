package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerListener extends ViewPager.OnPageChangeListener {
	
	/**
	 * Hands the listener the pager whose page changes it receives.
	 */
	public void setViewPager(ViewPager viewPager);

}
