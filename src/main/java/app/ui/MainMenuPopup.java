/*
 * Runs a BaseActivity's top bar and its overflow menu popup. The show, hide and title methods set
 * visibility, text, gravity and listeners on views looked up by id. Menu, reload and back clicks
 * go to this object's onClick, which refuses them while LotteryApplication reports loading.
 * showMenu or createMenu must run before openMenu, because they build the PopupWindow that
 * openMenu drops below the menu button and that MenuPopupBuilder closes through dismiss.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.LoadingActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.settings.LotteryApplication;

import app.prefs.AppPrefs;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import logging.AppLog;

public class MainMenuPopup implements View.OnClickListener, MenuPopupBuilder.Dismissable
{
    
    /**
     * Static, so one reload lock covers every MainMenuPopup at once. MenuPopupBuilder keeps its
     * own separate flag of the same name, so one lock does not block the other's launch.
     */
    static boolean launchBlocked;
    /**
     * Set true on each LoadingActivity launch from here and never cleared in this class.
     */
    public static boolean loadingShown;
    
    private final BaseActivity activity;
    
    /**
     * Null until showMenu or createMenu builds it; each of those calls replaces the previous
     * window.
     */
    private PopupWindow popup;
    
    public MainMenuPopup(BaseActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * The first call launches and locks, and a repeat within the next 60000 ms only shows a toast.
     * For example, a reload at 0 s starts loading, a reload at 30 s is refused, and a reload at 61
     * s starts again.
     */
    private void launchLoadingActivity()
    {
        
        if (!launchBlocked)
        {
            launchBlocked = true;
            loadingShown = true;
            Intent intent = new Intent(activity, LoadingActivity.class);
            intent.putExtra("fromResults", true);
            activity.startActivity(intent);
            
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread where click handlers run; 1000 * 60 is 60000
            // ms.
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
    
    private void handleEmptyAction()
    {
    
    }
    
    public void centerTitle()
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setGravity(Gravity.CENTER);
    }
    
    public void centerTitleVertically()
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    public void showHelpButton()
    {
        View help = activity.findViewById(R.id.mIbTopHelp);
        help.setVisibility(View.VISIBLE);
    }
    
    /**
     * MenuPopupBuilder calls this after any menu item click; it does nothing before a popup
     * exists.
     */
    @Override
    public void dismiss()
    {
        if (popup != null)
        {
            popup.dismiss();
        }
    }
    
    /**
     * The first nine lookups are not null-checked, so the layout must hold each of those ids; only
     * the game picker and the upgrade button may be missing.
     */
    public void hideAllButtons()
    {
        activity.findViewById(R.id.mtvTopViewCurrency).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbMenu).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbReload).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbBack).setVisibility(View.GONE);
        activity.findViewById(R.id.mTvMiddle).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbSettings).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbInfo).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbChonincles).setVisibility(View.GONE);
        activity.findViewById(R.id.mIbTopHelp).setVisibility(View.GONE);
        hideIfPresent(R.id.mIbGamePicker);
        hideIfPresent(R.id.mIbGoPro);
    }

    /**
     * For the bar's buttons that not every host's layout has.
     */
    private void hideIfPresent(int id)
    {
        View view = activity.findViewById(id);
        if (view != null)
        {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The bar of a screen opened from home: every button hidden but back.
     */
    public void reset()
    {
        // Order matters: hideAllButtons also hides mIbBack, so the back button must be shown after
        // it.
        hideAllButtons();
        showBackButtonAction();
    }

    public void resetToolbar()
    {
        reset();
    }

    /**
     * Clears the status text beside the title and what a click on it did.
     */
    public void resetView()
    {
        TextView message = (TextView) activity.findViewById(R.id.mtvTopViewCurrency);
        // Only the text and the listener are cleared; the view's visibility stays as it was.
        message.setText("");
        message.setOnClickListener(null);
    }

    /**
     * Shows the title again after hideAllButtons, when it has a text.
     */
    public void refresh()
    {
        TextView title = (TextView) activity.findViewById(R.id.mTvMiddle);
        // Visibility follows the current text: a title of 7 characters becomes VISIBLE, and an
        // empty one becomes GONE.
        title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title)
    {
        showCenteredTitle(title);
    }

    /**
     * The arrow beside the title that opens the screen's game choice.
     */
    public void showGamePicker()
    {
        activity.findViewById(R.id.mIbGamePicker).setVisibility(View.VISIBLE);
    }

    public void showGameSelector()
    {
        showGamePicker();
    }

    /**
     * Both the title and the picker arrow run the listener.
     */
    public void setOnTitleClickListener(View.OnClickListener listener)
    {
        activity.findViewById(R.id.mTvMiddle).setOnClickListener(listener);
        activity.findViewById(R.id.mIbGamePicker).setOnClickListener(listener);
    }

    public void setGameSelectorClickListener(View.OnClickListener listener)
    {
        setOnTitleClickListener(listener);
    }

    /**
     * The screen's options sit on the settings button.
     */
    public void showOptionsButton()
    {
        activity.findViewById(R.id.mIbSettings).setVisibility(View.VISIBLE);
    }

    public void setOptionsClickListener(View.OnClickListener listener)
    {
        activity.findViewById(R.id.mIbSettings).setOnClickListener(listener);
    }

    /**
     * Free users get a button that opens the upgrade screen; pro users get none.
     */
    public void showUpgradeButton()
    {
        // Returns before touching the view, so for pro users the button keeps whatever visibility
        // it had, for example GONE after hideAllButtons.
        if (AppPrefs.isProVersion(activity)) return;
        View upgrade = activity.findViewById(R.id.mIbGoPro);
        upgrade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.startActivity(new Intent(activity, UpgradeActivityV2.class));
            }
        });
        upgrade.setVisibility(View.VISIBLE);
    }
    
    public void showBackButtonAction()
    {
        View view = activity.findViewById(R.id.mIbBack);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds a fresh MenuPopupBuilder, hides every item, then reveals one group per requested
     * action. AppGallery and SelectAll match no case and add nothing, and a duplicate action just
     * repeats the same show call. The popup is only built here, not shown; openMenu displays it.
     */
    public void showMenu(MenuPopupBuilder.MenuAction... options)
    {
        MenuPopupBuilder builder = new MenuPopupBuilder(activity, this);
        builder.hideAllItems();
        for (MenuPopupBuilder.MenuAction action : options)
        {
            switch (action)
            {
                case Share:
                    builder.showShareItems();
                    break;
                case About:
                    builder.showAboutItems();
                    break;
                case Help:
                    builder.showHelpItems();
                    break;
                case Upgrade:
                    builder.showUpgradeItems();
                    break;
                case Settings:
                    builder.showSettingsItems();
                    break;
                case Update:
                    builder.showUpdateItems();
                    break;
            }
        }
        popup = new PopupWindow(builder.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the window closes it; older platform releases dismiss on outside touches only when a
        // background is present.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        
    }
    
    /**
     * Makes the menu that the menu button opens; the returned builder picks which items show.
     */
    public MenuPopupBuilder createMenu()
    {
        MenuPopupBuilder builder = new MenuPopupBuilder(activity, this);
        // Unlike showMenu, no items are hidden first, so the menu shows the layout's own defaults
        // until the caller changes them through the returned builder.
        popup = new PopupWindow(builder.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        return builder;
    }

    /**
     * Menu, reload and back are refused with a centered toast while LotteryApplication.isLoading() is
     * true.
     */
    @Override
    public void onClick(View view)
    {
        Toast toast;
        int id = view.getId();
        // Each of the three guarded branches shows the same toast; Gravity.CENTER with offsets 0,
        // 0 puts it mid-screen instead of at the default position.
        if (id == R.id.mIbMenu)
        {
            if (LotteryApplication.isLoading())
            {
                toast = Toast.makeText(activity, activity.getString(R.string.unable_task_running),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                openMenu();
            }
        }
        else if (id == R.id.mIbSettings)
        {
            handleEmptyAction();
        }
        else if (id == R.id.mIbReload)
        {
            if (LotteryApplication.isLoading())
            {
                toast = Toast.makeText(activity, activity.getString(R.string.unable_task_running),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                launchLoadingActivity();
            }
        }
        else if (id == R.id.mIbBack)
        {
            if (LotteryApplication.isLoading())
            {
                toast = Toast.makeText(activity, activity.getString(R.string.unable_task_running),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                // The check compares the runtime class's simple name as a string, so only an
                // activity class named exactly ScanResultActivity is finished outright; every
                // other activity goes through onBackPressed.
                if (activity.getClass().getSimpleName().equals("ScanResultActivity"))
                {
                    activity.finish();
                }
                else
                {
                    // The count is read after the back press. For example, with one fragment on
                    // the stack the press leaves 0 and the title is set to empty_str; with two on
                    // the stack it leaves 1 and the title stays.
                    activity.onBackPressed();
                    AppLog.log("backstack count" + activity.getSupportFragmentManager().getBackStackEntryCount());
                    if (activity.getSupportFragmentManager().getBackStackEntryCount() < 1)
                    {
                        // Goes through the static MainFragmentActivity.instance, not the current
                        // activity, so that instance must be set whenever this branch runs.
                        MainFragmentActivity.instance.updateTitle(activity.getString(R.string.empty_str));
                    }
                    
                }
            }
        }
    }
    
    public void showMenuButton()
    {
        View view = activity.findViewById(R.id.mIbMenu);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }
    
    public void showReloadButton()
    {
        View reload = activity.findViewById(R.id.mIbReload);
        reload.setOnClickListener(this);
        reload.setVisibility(View.VISIBLE);
        // Showing reload also hides the info button, so this call never leaves the two visible
        // together.
        View help = activity.findViewById(R.id.mIbInfo);
        help.setVisibility(View.GONE);
    }
    
    public void showSettingsButton(View.OnClickListener listener)
    {
        View view = activity.findViewById(R.id.mIbSettings);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }
    
    public void showCloseButton(View.OnClickListener listener)
    {
        // Uses the mtvTopViewCurrency view as the close control; setMessage sets its text and
        // resetView clears it.
        View title = activity.findViewById(R.id.mtvTopViewCurrency);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(listener);
    }
    
    public void showCenteredTitle(String title)
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setText(title);
        mtvDetails.setGravity(Gravity.CENTER);
        mtvDetails.setVisibility(View.VISIBLE);
    }
    
    public void showCapsTitle(String title)
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setText(title);
        // setAllCaps(false) afterwards makes the text show in its given case regardless of the
        // view's all-caps setting.
        centerTitle();
        mtvDetails.setVisibility(View.VISIBLE);
        mtvDetails.setAllCaps(false);
    }
    
    public void showSubtitle(String title)
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        // The title is hidden and shown again around the text change, and the help button is shown
        // along with it.
        mtvDetails.setVisibility(View.GONE);
        centerTitle();
        mtvDetails.setText(title);
        mtvDetails.setVisibility(View.VISIBLE);
        showHelpButton();
    }
    
    public void showTitleRight(String title)
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setText(title);
        // CENTER_VERTICAL alone leaves horizontal gravity at its default start side, unlike the
        // centered titles.
        centerTitleVertically();
        mtvDetails.setVisibility(View.VISIBLE);
        mtvDetails.setAllCaps(false);
    }
    
    public void hideInfoButton()
    {
        View mIbInfo = activity.findViewById(R.id.mIbInfo);
        mIbInfo.setVisibility(View.GONE);
    }
    
    public void showInfoButton()
    {
        View mIbInfo = activity.findViewById(R.id.mIbInfo);
        mIbInfo.setVisibility(View.VISIBLE);
    }
    
    public void openMenu()
    {
        View view = activity.findViewById(R.id.mIbMenu);
        // Shows nothing if no popup has been built or if the menu button is hidden, because the
        // popup anchors below that button; the log line runs either way.
        if (popup != null && view.getVisibility() == View.VISIBLE)
        {
            popup.showAsDropDown(view);
        }
        AppLog.log("opening menu");
    }
    
    public void setMessage(String message)
    {
        // The cast needs mtvTopViewCurrency to be a TextView; visibility is not changed here, so
        // the text appears only when the view is already visible.
        View mTvClose = activity.findViewById(R.id.mtvTopViewCurrency);
        ((TextView) mTvClose).setText(message);
    }

}
