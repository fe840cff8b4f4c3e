/*
 * Fills one inflated popup menu view and acts on its items. A caller hides every item, reveals the
 * groups it wants, and puts getContentView into a PopupWindow. Each shown item's click reaches
 * onClick, which swaps the fragment in frame_container, starts the share chooser or the upgrade
 * screen, or launches LoadingActivity under a one-minute lock. It then asks the Dismissable to
 * close the popup.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.results.AboutFragment;
import app.results.HelpFragment;
import app.results.SettingsFragment2;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.LoadingActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;

import app.prefs.AppPrefs;

public class MenuPopupBuilder implements View.OnClickListener
{
    
    /**
     * Static and separate from MainMenuPopup's flag of the same name, so the menu's update item
     * and the top-bar reload each keep their own one-minute lock.
     */
    static boolean launchBlocked;
    
    private final FragmentActivity activity;
    
    /**
     * MainMenuPopup passes itself here, so dismiss closes the PopupWindow built around
     * contentView.
     */
    private final Dismissable dismissListener;
    
    private final View contentView;
    
    public MenuPopupBuilder(FragmentActivity activity, Dismissable dismissListener)
    {
        this.activity = activity;
        this.dismissListener = dismissListener;
        // Inflated once per builder with no parent, so the XML root's layout params are not
        // applied; every item lookup below searches this view, not the activity.
        contentView = activity.getLayoutInflater().inflate(R.layout
                .default_popup_menu, null, false);
    }
    
    private void showAboutFragment()
    {
        replaceFragment(new AboutFragment(), "About");
    }
    
    private void replaceFragment(Fragment fragment, String title)
    {
        // Replaces whatever fragment holds frame_container and records the change on the back
        // stack, so back returns to the previous fragment; the title string doubles as the
        // fragment's tag.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The same two animations serve enter and exit and also the pop enter and pop exit played
        // when going back.
        transaction.setCustomAnimations(R.anim.slide_in_left_r, R.anim.slide_out_right_r,
                R.anim.slide_in_left_r, R.anim.slide_out_right_r);
        transaction.replace(R.id.frame_container, fragment, title);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    private void showHelpFragment()
    {
        replaceFragment(new HelpFragment(), "Help");
    }
    
    private void showSettingsFragment()
    {
        replaceFragment(new SettingsFragment2(), "Settings");
    }
    
    private void shareApp()
    {
        // Sends a plain-text ACTION_SEND through a chooser titled with msg_share_app_friends, so
        // the user picks the receiving app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "http://market.android.com/details?id=ie.welsavik.powerball";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.msg_share_app_friends)));
    }
    
    private void openUpgrade()
    {
        Intent intent = new Intent(activity, UpgradeActivityV2.class);
        activity.startActivity(intent);
    }
    
    private void launchLoadingActivity()
    {
    
        // Same rule as in MainMenuPopup: the first launch blocks further ones for 1000 * 60 =
        // 60000 ms, and during that time a toast is shown instead.
        if (!launchBlocked)
        {
            launchBlocked = true;
            Intent intent = new Intent(activity, LoadingActivity.class);
            intent.putExtra("fromResults", true);
            activity.startActivity(intent);
    
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    launchBlocked = false;
                }
            }, 1000 * 60);
        }
        else
        {
            Toast.makeText(activity, activity.getString(R.string.loading_blocked_message),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    public void hideAllItems()
    {
        contentView.findViewById(R.id.mIbAbout).setVisibility(View.GONE);
        contentView.findViewById(R.id.mTvAbout).setVisibility(View.GONE);
        // No label id is handled for mIbUpdate, unlike the other items, so only its button is
        // hidden here and shown by showUpdateItems.
        contentView.findViewById(R.id.mIbUpdate).setVisibility(View.GONE);
        contentView.findViewById(R.id.mIbUpgrade).setVisibility(View.GONE);
        contentView.findViewById(R.id.mTvUpgrade).setVisibility(View.GONE);
        contentView.findViewById(R.id.mIbHelp).setVisibility(View.GONE);
        contentView.findViewById(R.id.mTvHelp).setVisibility(View.GONE);
        contentView.findViewById(R.id.mIbShare).setVisibility(View.GONE);
        contentView.findViewById(R.id.mTvShare).setVisibility(View.GONE);
        contentView.findViewById(R.id.mIbSettings).setVisibility(View.GONE);
        contentView.findViewById(R.id.mTvSettings).setVisibility(View.GONE);
    }
    
    public void showAboutItems()
    {
        View more = contentView.findViewById(R.id.mIbAbout);
        // Only the button gets the listener; the label beside it becomes visible but stays
        // unclickable.
        more.setOnClickListener(this);
        more.setVisibility(View.VISIBLE);
        View share = contentView.findViewById(R.id.mTvAbout);
        share.setVisibility(View.VISIBLE);
    }
    
    public void showHelpItems()
    {
        View help = contentView.findViewById(R.id.mIbHelp);
        help.setOnClickListener(this);
        help.setVisibility(View.VISIBLE);
        View helpTv = contentView.findViewById(R.id.mTvHelp);
        helpTv.setVisibility(View.VISIBLE);
    }
    
    public void showSettingsItems()
    {
        View settings = contentView.findViewById(R.id.mIbSettings);
        settings.setOnClickListener(this);
        settings.setVisibility(View.VISIBLE);
        View settingsTV = contentView.findViewById(R.id.mTvSettings);
        settingsTV.setVisibility(View.VISIBLE);
    }
    
    public void showShareItems()
    {
        View share = contentView.findViewById(R.id.mIbShare);
        share.setOnClickListener(this);
        share.setVisibility(View.VISIBLE);
        View shareTv = contentView.findViewById(R.id.mTvShare);
        shareTv.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Ids not matched here fall through to the dismiss call; dismiss runs after the chosen
        // action has started, on every click.
        int id = v.getId();
        if (id == R.id.mIbAbout)
        {
            showAboutFragment();
        }
        else if (id == R.id.mIbUpgrade)
        {
            openUpgrade();
        }
        else if (id == R.id.mIbHelp)
        {
            showHelpFragment();
        }
        else if (id == R.id.mIbShare)
        {
            shareApp();
        }
        else if (id == R.id.mIbSettings)
        {
            showSettingsFragment();
        }
        else if (id == R.id.mIbUpdate)
        {
            launchLoadingActivity();
        }
        dismissListener.dismiss();
    }
    
    public void showUpdateItems()
    {
        View update = contentView.findViewById(R.id.mIbUpdate);
        update.setOnClickListener(this);
        update.setVisibility(View.VISIBLE);
    }
    
    public void showUpgradeItems()
    {
        // Pro users get no upgrade item: the method returns before the listener or visibility is
        // set, so after hideAllItems the item stays hidden.
        if (AppPrefs.isProVersion(activity)) return;
        View upgrade = contentView.findViewById(R.id.mIbUpgrade);
        upgrade.setOnClickListener(this);
        upgrade.setVisibility(View.VISIBLE);
        View upgradeTV = contentView.findViewById(R.id.mTvUpgrade);
        upgradeTV.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns the same view on every call; callers place it in a PopupWindow, so later show or
     * hide calls change what that window displays.
     */
    public View getContentView()
    {
        return contentView;
    }

    /**
     * The title of the screen whose menu this is, in the activity's top bar.
     */
    public void setTitle(String title)
    {
        TextView titleView = (TextView) activity.findViewById(R.id.mTvMiddle);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the given items; AppGallery and SelectAll add nothing.
     */
    public void showItems(MenuAction... actions)
    {
        hideAllItems();
        for (MenuAction action : actions)
        {
            switch (action)
            {
                case Share:
                    showShareItems();
                    break;
                case About:
                    showAboutItems();
                    break;
                case Help:
                    showHelpItems();
                    break;
                case Upgrade:
                    showUpgradeItems();
                    break;
                case Settings:
                    showSettingsItems();
                    break;
                case Update:
                    showUpdateItems();
                    break;
            }
        }
    }
    
    /**
     * Lets this builder close its popup without holding the window itself; MainMenuPopup
     * implements it.
     */
    public interface Dismissable
    {
        void dismiss();
    }
    
    public enum MenuAction
    {
        /**
         * MainMenuPopup.showMenu, like showItems, has no case for AppGallery or SelectAll.
         */
        Share, About, Help, Upgrade, Settings, Update, AppGallery, SelectAll
    }
    
}
