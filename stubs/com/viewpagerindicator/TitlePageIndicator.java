/**
 * Small working replacement for ViewPagerIndicator's TitlePageIndicator: a text view that follows a
 * ViewPager and shows the title of its current page (PagerAdapter.getPageTitle), centred.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends TextView implements PageIndicator {

    private ViewPager viewPager;
    /** -1 until a page is selected through this indicator or the pager. */
    private int currentPage = -1;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Follows the pager from now on; the current page stays as it was. */
    @Override
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // A pager with no adapter is accepted and shows an empty title, unlike the library, which
        // throws IllegalStateException.
        viewPager.addOnPageChangeListener(this);
        showTitle(currentPage == -1 ? viewPager.getCurrentItem() : currentPage);
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        showTitle(item);
    }

    /** Settled on a page (as after a new adapter, which the pager shows from its first page). */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset == 0 && position != currentPage) {
            currentPage = position;
            showTitle(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        showTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showTitle(int page) {
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence title = null;
        if (adapter != null && page >= 0 && page < adapter.getCount()) {
            title = adapter.getPageTitle(page);
        }
        // Only the current title is shown; the library draws the neighbouring titles too, sliding
        // with the scroll.
        setText(title == null ? "" : title);
    }
}
