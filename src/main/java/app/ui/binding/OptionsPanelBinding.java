package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;

import v4.a_2;

/**
 * View binding for the options panel layout. Provides direct access to its views.
 */
public final class OptionsPanelBinding {

    /**
     * Set from the view passed to bind, cast to LinearLayout; a root of any other class makes bind
     * throw ClassCastException.
     */
    private final LinearLayout rootView;

    public final LinearLayout firstLayout;

    public final LinearLayout secondLayout;

    public final LinearLayout thirdLayout;

    public final LinearLayout fourthLayout;

    public final LinearLayout fifthLayout;

    public final LinearLayout sixthLayout;

    public final LinearLayout seventhLayout;

    public final LinearLayout eighthLayout;

    public final LinearLayout ninthLayout;

    public final LinearLayout tenthLayout;

    public final LinearLayout eleventhLayout;

    public final LinearLayout twelfthLayout;
    /**
     * Field declaration order is unrelated to the constructor order; only the constructor's
     * parameter positions matter when adding or moving a view.
     */
    public final MaterialButton fifthButton;
    public final MaterialButton firstButton;
    public final MaterialButton fourthButton;
    public final MaterialButton secondButton;
    public final MaterialButton thirdButton;
    public final AppCompatCheckBox enableCheckBox;
    public final AppCompatButton firstActionButton;
    public final AppCompatButton secondActionButton;
    public final AppCompatToggleButton thirdToggle;
    public final TextView sixthLabel;
    public final TextView fifthLabel;
    public final TextView firstLabel;
    public final TextView fourthLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final AppCompatToggleButton firstToggle;
    public final AppCompatToggleButton fourthToggle;
    public final AppCompatToggleButton secondToggle;
    public final SwitchCompat firstSwitch;
    public final SwitchCompat secondSwitch;

    /**
     * Parameter order follows the lookup order in bind, not the field declaration order. With
     * twelve LinearLayouts, six TextViews and several buttons and toggles sharing types, a swapped
     * argument compiles and silently binds the wrong view.
     */
    private OptionsPanelBinding(LinearLayout rootView, AppCompatCheckBox enableCheckBox,
                                LinearLayout firstLayout, LinearLayout secondLayout,
                                SwitchCompat firstSwitch, TextView firstLabel,
                                AppCompatToggleButton firstToggle, LinearLayout thirdLayout,
                                AppCompatToggleButton secondToggle, LinearLayout fourthLayout,
                                LinearLayout fifthLayout, LinearLayout sixthLayout,
                                SwitchCompat secondSwitch, TextView secondLabel,
                                MaterialButton firstButton, LinearLayout seventhLayout,
                                MaterialButton secondButton, TextView thirdLabel,
                                MaterialButton thirdButton, MaterialButton fourthButton,
                                LinearLayout eighthLayout, TextView fourthLabel,
                                AppCompatToggleButton thirdToggle, LinearLayout ninthLayout,
                                LinearLayout tenthLayout, TextView fifthLabel,
                                AppCompatToggleButton fourthToggle, AppCompatButton firstActionButton,
                                AppCompatButton secondActionButton, LinearLayout eleventhLayout,
                                MaterialButton fifthButton, LinearLayout twelfthLayout,
                                TextView sixthLabel) {
        this.rootView = rootView;
        this.enableCheckBox = enableCheckBox;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstSwitch = firstSwitch;
        this.firstLabel = firstLabel;
        this.firstToggle = firstToggle;
        this.thirdLayout = thirdLayout;
        this.secondToggle = secondToggle;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.sixthLayout = sixthLayout;
        this.secondSwitch = secondSwitch;
        this.secondLabel = secondLabel;
        this.firstButton = firstButton;
        this.seventhLayout = seventhLayout;
        this.secondButton = secondButton;
        this.thirdLabel = thirdLabel;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.eighthLayout = eighthLayout;
        this.fourthLabel = fourthLabel;
        this.thirdToggle = thirdToggle;
        this.ninthLayout = ninthLayout;
        this.tenthLayout = tenthLayout;
        this.fifthLabel = fifthLabel;
        this.fourthToggle = fourthToggle;
        this.firstActionButton = firstActionButton;
        this.secondActionButton = secondActionButton;
        this.eleventhLayout = eleventhLayout;
        this.fifthButton = fifthButton;
        this.twelfthLayout = twelfthLayout;
        this.sixthLabel = sixthLabel;
    }

    /**
     * Gets the root view of this view binding.
     *
     * @return The root view of this view binding.
     */
    public LinearLayout getRootView() {
        // Returns the root given to bind, which for inflate is the layout itself, never the
        // parent.
        return rootView;
    }

    /**
     * Inflate the layout.
     *
     * @param inflater the layout inflater.
     * @return A new instance of {@link OptionsPanelBinding}.
     */
    public static OptionsPanelBinding inflate(LayoutInflater inflater) {

        // Inflate the layout.
        return inflateAttached(inflater, null, false);
    }

    /**
     * Inflate and attach the inflated layout into the specified parent.
     *
     * @param inflater   the layout inflater.
     * @param parent     the parent view.
     * @param attachToParent whether to attach to parent.
     * @return A new instance of {@link OptionsPanelBinding}.
     */
    public static OptionsPanelBinding inflateAttached(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {

        // Inflate the layout from the root.
        final View root = inflater.inflate(2131558526, parent, false);

        // attachToRoot is always false so the inflater hands back the layout root, while a
        // non-null parent still supplies matching layout parameters. Attaching happens manually
        // here, which needs parent to be non-null whenever attachToParent is true; inflate passes
        // a null parent with false, so it never attaches.
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws after an attach, the inflated layout stays added to parent even though no
        // binding object is returned.
        return bind(root);
    }

    /**
     * Binds the supplied view.
     *
     * @param view The root view of this view binding.
     * @return A new instance of {@link OptionsPanelBinding}.
     */
    public static OptionsPanelBinding bind(View view) {
        // Reused for each lookup so the failing ID reaches the exception message.
        int id;
        /*
         * Respectively retrieve and assign the relevant widgets within the
         * layout file to the constructor of 'OptionsPanelBinding`.
         */
        id = 2131361890;
        // Each view is required. The first lookup that yields null stops binding with a
        // NullPointerException naming that resource, and the remaining views are never looked up;
        // a view whose class does not match its cast throws ClassCastException.
        AppCompatCheckBox enableCheckbox = (AppCompatCheckBox) a_2.a(view, id);
        if (enableCheckbox == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362122;
        // Lookups run in ascending ID order, so when several views are absent the one with the
        // lowest ID is the one reported.
        LinearLayout firstLayout = (LinearLayout) a_2.a(view, id);
        if (firstLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362123;
        LinearLayout secondLayout = (LinearLayout) a_2.a(view, id);
        if (secondLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362128;
        // The layout must declare a SwitchCompat here, or a subclass, for the cast to succeed.
        SwitchCompat firstSwitch = (SwitchCompat) a_2.a(view, id);
        if (firstSwitch == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362130;
        TextView firstLabel = (TextView) a_2.a(view, id);
        if (firstLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362143;
        AppCompatToggleButton firstToggle = (AppCompatToggleButton) a_2.a(view, id);
        if (firstToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362167;
        LinearLayout thirdLayout = (LinearLayout) a_2.a(view, id);
        if (thirdLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362210;
        AppCompatToggleButton secondToggle = (AppCompatToggleButton) a_2.a(view, id);
        if (secondToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362228;
        LinearLayout fourthLayout = (LinearLayout) a_2.a(view, id);
        if (fourthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362423;
        LinearLayout fifthLayout = (LinearLayout) a_2.a(view, id);
        if (fifthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362424;
        LinearLayout sixthLayout = (LinearLayout) a_2.a(view, id);
        if (sixthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362427;
        SwitchCompat secondSwitch = (SwitchCompat) a_2.a(view, id);
        if (secondSwitch == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362429;
        TextView secondLabel = (TextView) a_2.a(view, id);
        if (secondLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362453;
        // MaterialButton is required here, so these buttons must be MaterialButton instances or
        // subclasses in the layout.
        MaterialButton firstButton = (MaterialButton) a_2.a(view, id);
        if (firstButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362454;
        LinearLayout seventhLayout = (LinearLayout) a_2.a(view, id);
        if (seventhLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362455;
        MaterialButton secondButton = (MaterialButton) a_2.a(view, id);
        if (secondButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362458;
        TextView thirdLabel = (TextView) a_2.a(view, id);
        if (thirdLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362459;
        MaterialButton thirdButton = (MaterialButton) a_2.a(view, id);
        if (thirdButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362460;
        MaterialButton fourthButton = (MaterialButton) a_2.a(view, id);
        if (fourthButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362461;
        LinearLayout eighthLayout = (LinearLayout) a_2.a(view, id);
        if (eighthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362462;
        TextView fourthLabel = (TextView) a_2.a(view, id);
        if (fourthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362463;
        AppCompatToggleButton thirdToggle = (AppCompatToggleButton) a_2.a(view, id);
        if (thirdToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362586;
        LinearLayout ninthLayout = (LinearLayout) a_2.a(view, id);
        if (ninthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362587;
        LinearLayout tenthLayout = (LinearLayout) a_2.a(view, id);
        if (tenthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362588;
        TextView fifthLabel = (TextView) a_2.a(view, id);
        if (fifthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362620;
        AppCompatToggleButton fourthToggle = (AppCompatToggleButton) a_2.a(view, id);
        if (fourthToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362657;
        // These two are typed as AppCompatButton, unlike the MaterialButton fields; the layout
        // declarations have to match each cast.
        AppCompatButton firstActionButton = (AppCompatButton) a_2.a(view, id);
        if (firstActionButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362721;
        AppCompatButton secondActionButton = (AppCompatButton) a_2.a(view, id);
        if (secondActionButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362846;
        LinearLayout eleventhLayout = (LinearLayout) a_2.a(view, id);
        if (eleventhLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362847;
        MaterialButton fifthButton = (MaterialButton) a_2.a(view, id);
        if (fifthButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362848;
        LinearLayout twelfthLayout = (LinearLayout) a_2.a(view, id);
        if (twelfthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = 2131362849;
        TextView sixthLabel = (TextView) a_2.a(view, id);
        if (sixthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // The root is cast to LinearLayout only here, after all thirty-two child lookups have
        // passed, so a root of another class surfaces as ClassCastException last. The positional
        // arguments must stay in constructor order.
        return new OptionsPanelBinding((LinearLayout) view, enableCheckbox, firstLayout, secondLayout,
                firstSwitch, firstLabel, firstToggle, thirdLayout, secondToggle, fourthLayout,
                fifthLayout, sixthLayout, secondSwitch, secondLabel, firstButton, seventhLayout,
                secondButton, thirdLabel, thirdButton, fourthButton, eighthLayout, fourthLabel,
                thirdToggle, ninthLayout, tenthLayout, fifthLabel, fourthToggle, firstActionButton,
                secondActionButton, eleventhLayout, fifthButton, twelfthLayout, sixthLabel);
    }

    /**
     * Builds the exception message for a missing view.
     *
     * @param view The root view being bound.
     * @param id The view ID.
     * @return The exception message.
     */
    private static String getViewExceptionMessageId(View view, int id) {
        // getResourceName throws Resources.NotFoundException when the ID is unknown to the view's
        // resources, so in that case the NullPointerException is never built.
        return "Missing required view with ID: "
                .concat(view.getResources().getResourceName(id));
    }
}
