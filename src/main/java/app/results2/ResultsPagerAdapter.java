/*
 * Supplies the three tabs of the results screen: a summary at position 0, a draw list at 1 and
 * statistics at 2. Each tab's title is read from string resources through the application context.
 */
package app.results2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import fragments.DrawListFragment;
import fragments.StatsFragment;
import fragments.SummaryFragment;

public class ResultsPagerAdapter extends FragmentPagerAdapter {
    Context context;
    public ResultsPagerAdapter(FragmentManager fm) {
        super(fm);
        // The application context is used only to read the tab titles in getPageTitle.
        context =  LotteryApplication.getAppContext();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int i) {
        // Any position outside 0 to 2 falls back to a draw list, and each call builds a new
        // fragment.
        Fragment fragment = new DrawListFragment();
        switch (i){
            case 0:
                fragment = new SummaryFragment();
                break;
            case 1:
                fragment=new DrawListFragment();
                break;
            case 2:
                fragment = new StatsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int page) {
        switch (page){
            case 0: return context.getString(R.string.title_home);
            case 1: return context.getString(R.string.title_draw_list);
            case 2: return context.getString(R.string.title_stats);
        }
        return "";
    }
}
