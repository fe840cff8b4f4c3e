/*
 * Drives the hosting activity's top bar by looking up its views by id and switching their
 * visibility, text and click listeners. hideDefaultViews clears the standard items, and the show
 * methods then reveal the ones a screen wants. The back button is wired to this object's onClick,
 * which hands the click to the activity's back handling. All lookups go through the one activity
 * given at construction, so the methods only work once that activity's layout is set.
 */
package app.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ie.welsavik.powerball.R;

public class ActivityViewHelper implements View.OnClickListener
{
    
    private final Activity activity;
    
    public ActivityViewHelper(Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Every lookup is null-checked, so ids absent from the current layout are skipped; mIbInfo and
     * mIbTopHelp are left as they are.
     */
    public void hideDefaultViews()
    {
        View view = activity.findViewById(R.id.mtvTopViewCurrency);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mIbMenu);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mIbReload);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mIbBack);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mTvMiddle);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mIbSettings);
        if (view != null) view.setVisibility(View.GONE);
        
        view = activity.findViewById(R.id.mIbChonincles);
        if (view != null) view.setVisibility(View.GONE);
    }
    
    /**
     * No null check here: the layout must contain mIbBack, or setOnClickListener throws
     * NullPointerException.
     */
    public void showBackButton()
    {
        View view = activity.findViewById(R.id.mIbBack);
        view.setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }
    
    public void showButtonWithListener(View.OnClickListener listener)
    {
        View view = activity.findViewById(R.id.mIbChonincles);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }
    
    public void showTitle(String title)
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setText(title);
        mtvDetails.setVisibility(View.VISIBLE);
    }
    
    public void hideBanner()
    {
        View mIbTopHelp = activity.findViewById(R.id.mIbTopHelp);
        mIbTopHelp.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.mIbBack)
        {
            activity.onBackPressed();
        }
    }
    
    public void centerTitleText()
    {
        TextView mtvDetails = (TextView) activity.findViewById(R.id.mTvMiddle);
        mtvDetails.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    /**
     * Shows mIbInfo, not the mIbTopHelp that hideBanner hides, so this does not undo hideBanner.
     */
    public void showBanner()
    {
        View mIbInfo = activity.findViewById(R.id.mIbInfo);
        mIbInfo.setVisibility(View.VISIBLE);
    }
}
