/*
 * Wraps the options panel layout in an object whose public final fields hold its widgets, each
 * found once by ID. Callers get an instance by inflating R.layout.options_panel through inflate or
 * inflateAttached, or by passing an already inflated root to bind. Both inflation paths end in
 * bind. bind looks up every required view in a fixed order and throws a NullPointerException
 * naming the first missing ID. Otherwise it hands all the views to the private constructor, which
 * stores them. No field is ever reassigned, so a binding stays tied to the view tree it was built
 * from.
 */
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

import ie.welsavik.powerball.R;


/**
 * View binding for the options panel layout. Provides direct access to its views.
 */
public final class OptionsPanelBinding {

    /**
     * Root of the bound tree: the view given to bind, cast to LinearLayout. getRoot and
     * getRootView both return it.
     */
    private final LinearLayout rootView;

    /**
     * Found under R.id.first_layout. Like every public view field here it is non-null once
     * construction succeeds, because bind throws before constructing if any lookup fails.
     */
    public final LinearLayout firstLayout;

    /**
     * Filled from the constructor's secondLayout parameter, which bind takes from
     * R.id.double_play_layout.
     */
    public final LinearLayout doublePlayLayout;

    public final LinearLayout thirdLayout;

    public final LinearLayout fourthLayout;

    public final LinearLayout fifthLayout;

    /**
     * Filled from the constructor's sixthLayout parameter, which bind takes from
     * R.id.multiplier_layout.
     */
    public final LinearLayout multiplierLayout;

    public final LinearLayout seventhLayout;

    public final LinearLayout eighthLayout;

    public final LinearLayout ninthLayout;

    public final LinearLayout tenthLayout;

    /**
     * Filled from the constructor's eleventhLayout parameter, which bind takes from
     * R.id.upgrade_bar. No field is named eleventhLayout.
     */
    public final LinearLayout upgradeBar;

    public final LinearLayout twelfthLayout;
    /**
     * Each widget field is named after the ID it is bound from, for example numDrawsDecreaseButton
     * from R.id.num_draws_decrease_button. The constructor parameters that carry them have generic
     * names instead.
     */
    public final MaterialButton upgradeBarButton;
    public final MaterialButton numDrawsDecreaseButton;
    public final MaterialButton numLinesIncreaseButton;
    public final MaterialButton numDrawsIncreaseButton;
    public final MaterialButton numLinesDecreaseButton;
    /**
     * Bound from R.id.always_show. bind holds it in the enableCheckbox local, and the constructor
     * receives it as enableCheckBox.
     */
    public final AppCompatCheckBox alwaysShow;
    public final AppCompatButton firstActionButton;
    public final AppCompatButton secondActionButton;
    /**
     * Filled from the constructor's thirdToggle parameter. The four toggle buttons arrive as
     * firstToggle to fourthToggle, for draw date, game, num lines and show all respectively.
     */
    public final AppCompatToggleButton numLinesToggleButton;
    public final TextView sixthLabel;
    public final TextView scansBarText;
    public final TextView doublePlaySwitchText;
    public final TextView numLinesTextView;
    public final TextView multiplierSwitchText;
    public final TextView numDrawsTextView;
    public final AppCompatToggleButton drawDateToggleButton;
    public final AppCompatToggleButton showAllButton;
    public final AppCompatToggleButton gameToggleButton;
    /**
     * Paired with doublePlaySwitchText. The constructor receives this switch and its label as
     * firstSwitch and firstLabel; multiplierSwitch and its text come as secondSwitch and
     * secondLabel.
     */
    public final SwitchCompat doublePlaySwitch;
    public final SwitchCompat multiplierSwitch;

    /**
     * Parameters come in bind's lookup order, not in field declaration order. Their generic names
     * differ from the fields they fill. Many parameters share a type, so swapping two of the same
     * type in bind would still compile and bind the wrong widget to a field. The constructor is
     * private, so instances come only from bind.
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
        // Each final field is assigned exactly once here. The position of an argument, not its
        // parameter name, decides which widget a field gets.
        this.rootView = rootView;
        this.alwaysShow = enableCheckBox;
        this.firstLayout = firstLayout;
        // secondLayout becomes doublePlayLayout.
        this.doublePlayLayout = secondLayout;
        this.doublePlaySwitch = firstSwitch;
        this.doublePlaySwitchText = firstLabel;
        this.drawDateToggleButton = firstToggle;
        this.thirdLayout = thirdLayout;
        this.gameToggleButton = secondToggle;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.multiplierLayout = sixthLayout;
        this.multiplierSwitch = secondSwitch;
        this.multiplierSwitchText = secondLabel;
        // The four counter buttons arrive as firstButton to fourthButton. The first and second are
        // the draws decrease and increase pair; the third and fourth are the lines decrease and
        // increase pair.
        this.numDrawsDecreaseButton = firstButton;
        this.seventhLayout = seventhLayout;
        this.numDrawsIncreaseButton = secondButton;
        this.numDrawsTextView = thirdLabel;
        this.numLinesDecreaseButton = thirdButton;
        this.numLinesIncreaseButton = fourthButton;
        this.eighthLayout = eighthLayout;
        this.numLinesTextView = fourthLabel;
        this.numLinesToggleButton = thirdToggle;
        this.ninthLayout = ninthLayout;
        this.tenthLayout = tenthLayout;
        // fifthLabel is stored as scansBarText and fourthToggle as showAllButton.
        this.scansBarText = fifthLabel;
        this.showAllButton = fourthToggle;
        this.firstActionButton = firstActionButton;
        this.secondActionButton = secondActionButton;
        // eleventhLayout is stored as upgradeBar and fifthButton as upgradeBarButton.
        this.upgradeBar = eleventhLayout;
        this.upgradeBarButton = fifthButton;
        this.twelfthLayout = twelfthLayout;
        this.sixthLabel = sixthLabel;
    }

    /**
     * Gets the root view of this view binding.
     *
     * @return The root view of this view binding.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as getRoot, so either accessor gives the identical root.
     */
    public LinearLayout getRootView() {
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
        final View root = inflater.inflate(R.layout.options_panel, parent, false);

        // The view is always inflated with attachToRoot false, so parent only supplies layout
        // parameters for the new root. Attaching is done here with addView, which needs a non-null
        // parent whenever attachToParent is true. inflate passes null and false, so its result is
        // detached and has no parent-derived layout parameters.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView. bind searches only the inflated tree under root, not the
        // rest of parent.
        return bind(root);
    }

    /**
     * Binds the supplied view.
     *
     * @param view The root view of this view binding.
     * @return A new instance of {@link OptionsPanelBinding}.
     */
    public static OptionsPanelBinding bind(View view) {
        // Holds the ID being looked up, so each failure message names exactly the ID that failed.
        // It is reassigned before every findViewById.
        int id;
        /*
         * Respectively retrieve and assign the relevant widgets within the
         * layout file to the constructor of 'OptionsPanelBinding`.
         */
        id = R.id.always_show;
        // findViewById searches view and its descendants. A null result means the layout lacks
        // this ID. If the ID names a view of another type, the cast throws ClassCastException
        // instead of returning.
        AppCompatCheckBox enableCheckbox = (AppCompatCheckBox) view.findViewById(id);
        if (enableCheckbox == null) {
            // Lookups stop at the first missing view. For example, a layout lacking both
            // always_show and upgrade_bar reports only always_show.
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.first_layout;
        LinearLayout firstLayout = (LinearLayout) view.findViewById(id);
        if (firstLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // This view goes into the secondLayout local, named after the constructor slot it fills
        // rather than after the ID.
        id = R.id.double_play_layout;
        LinearLayout secondLayout = (LinearLayout) view.findViewById(id);
        if (secondLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.double_play_switch;
        SwitchCompat firstSwitch = (SwitchCompat) view.findViewById(id);
        if (firstSwitch == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.double_play_switch_text;
        TextView firstLabel = (TextView) view.findViewById(id);
        if (firstLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.draw_date_toggle_button;
        AppCompatToggleButton firstToggle = (AppCompatToggleButton) view.findViewById(id);
        if (firstToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.third_layout;
        LinearLayout thirdLayout = (LinearLayout) view.findViewById(id);
        if (thirdLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.game_toggle_button;
        AppCompatToggleButton secondToggle = (AppCompatToggleButton) view.findViewById(id);
        if (secondToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.fourth_layout;
        LinearLayout fourthLayout = (LinearLayout) view.findViewById(id);
        if (fourthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.fifth_layout;
        LinearLayout fifthLayout = (LinearLayout) view.findViewById(id);
        if (fifthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // multiplier_layout fills the sixthLayout slot.
        id = R.id.multiplier_layout;
        LinearLayout sixthLayout = (LinearLayout) view.findViewById(id);
        if (sixthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.multiplier_switch;
        SwitchCompat secondSwitch = (SwitchCompat) view.findViewById(id);
        if (secondSwitch == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.multiplier_switch_text;
        TextView secondLabel = (TextView) view.findViewById(id);
        if (secondLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // num_draws_decrease_button becomes firstButton. The counter buttons are numbered in
        // lookup order: draws decrease, draws increase, lines decrease, lines increase.
        id = R.id.num_draws_decrease_button;
        MaterialButton firstButton = (MaterialButton) view.findViewById(id);
        if (firstButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.seventh_layout;
        LinearLayout seventhLayout = (LinearLayout) view.findViewById(id);
        if (seventhLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_draws_increase_button;
        MaterialButton secondButton = (MaterialButton) view.findViewById(id);
        if (secondButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_draws_text_view;
        TextView thirdLabel = (TextView) view.findViewById(id);
        if (thirdLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_lines_decrease_button;
        MaterialButton thirdButton = (MaterialButton) view.findViewById(id);
        if (thirdButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_lines_increase_button;
        MaterialButton fourthButton = (MaterialButton) view.findViewById(id);
        if (fourthButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.eighth_layout;
        LinearLayout eighthLayout = (LinearLayout) view.findViewById(id);
        if (eighthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_lines_text_view;
        TextView fourthLabel = (TextView) view.findViewById(id);
        if (fourthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.num_lines_toggle_button;
        AppCompatToggleButton thirdToggle = (AppCompatToggleButton) view.findViewById(id);
        if (thirdToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.ninth_layout;
        LinearLayout ninthLayout = (LinearLayout) view.findViewById(id);
        if (ninthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.tenth_layout;
        LinearLayout tenthLayout = (LinearLayout) view.findViewById(id);
        if (tenthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.scans_bar_text;
        TextView fifthLabel = (TextView) view.findViewById(id);
        if (fifthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.show_all_button;
        AppCompatToggleButton fourthToggle = (AppCompatToggleButton) view.findViewById(id);
        if (fourthToggle == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.first_action_button;
        AppCompatButton firstActionButton = (AppCompatButton) view.findViewById(id);
        if (firstActionButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.second_action_button;
        AppCompatButton secondActionButton = (AppCompatButton) view.findViewById(id);
        if (secondActionButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // upgrade_bar fills the eleventhLayout slot, which the constructor stores as upgradeBar.
        id = R.id.upgrade_bar;
        LinearLayout eleventhLayout = (LinearLayout) view.findViewById(id);
        if (eleventhLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.upgrade_bar_button;
        MaterialButton fifthButton = (MaterialButton) view.findViewById(id);
        if (fifthButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.twelfth_layout;
        LinearLayout twelfthLayout = (LinearLayout) view.findViewById(id);
        if (twelfthLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.sixth_label;
        TextView sixthLabel = (TextView) view.findViewById(id);
        if (sixthLabel == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // Casting the root to LinearLayout throws ClassCastException for any other root type, and
        // this cast is the only check on the root's own type. The arguments must follow the
        // constructor's parameter order exactly.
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
        // getResourceName turns the int ID into its full name, in the form package:id/always_show,
        // so the message names the view rather than a bare number.
        return "Missing required view with ID: "
                .concat(view.getResources().getResourceName(id));
    }
}
