/*
 * Keeps two parallel lists, titles and pages, which addPage appends together so that index i of
 * each belongs to the same page. The factory methods return the Powerball or Mega subclass, whose
 * constructors call addPage. ViewPager calls instantiateItem to attach a page's view and uses that
 * view itself as the page key, which isViewFromObject checks by identity. destroyItem detaches the
 * view again.
 */
package app.results2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.datepicker.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled carousel pages of one draw date for the results screen. Each page is a ViewProvider that
 * has built its view already; the pager only adds it to and removes it from the ViewPager.
 */
public class ResultsPagers extends PagerAdapter {

    private final List<ViewProvider> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * draws are the Powerball draws of the shown date and lines its prize tiers (null when the
     * date has none).
     */
    public static PowerballResultsPager createPowerball(Activity activity, List draws, List lines) {
        return new PowerballResultsPager(activity, draws, lines);
    }

    /**
     * draws are the Mega Millions draws of the shown date and lines its prize tiers (null when the
     * date has none).
     */
    public static MegaResultsPager createMega(Activity activity, List draws, List lines) {
        return new MegaResultsPager(activity, draws, lines);
    }

    /**
     * Protected so only subclasses add pages; they do so in their constructors, before the adapter
     * can be handed to a ViewPager.
     */
    protected void addPage(String title, ViewProvider page) {
        titles.add(title);
        pages.add(page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's view is attached as it is, and the same object is returned as the key that
        // ViewPager later hands to destroyItem.
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
