/*
 * Presents a bottom-sheet dialog where the user picks ticket options and stores them in the
 * "TicketPrefs" shared preferences. The options are the state, the game and draw-date auto
 * toggles, the line and draw counts, and the multiplier and double-play switches. The constructor
 * loads the stored values and, when the always-show flag is set, calls showSheet. showSheet
 * inflates a fresh OptionsPanelBinding, fills it from the fields, and on dismissal saves and calls
 * onContinue. The sheet's content can be swapped for a state-selector grid and back, each swap
 * using a short fade, with the return building a new binding from the fields. For non-pro users,
 * adding draws beyond one is gated on reward scans: a rewarded ad taken from AdManager is offered
 * through a countdown dialog, and the earned reward adds scans through AppPrefs.
 */
package app.ocr

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.GridLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ie.welsavik.powerball.R
import ie.welsavik.powerball.activities.BaseActivity
import ie.welsavik.powerball.activities.UpgradeActivityV2
import ie.welsavik.powerball.settings.LotteryApplication
import app.prefs.AppPrefs
import app.ui.binding.OptionsPanelBinding
import ads.AdManager
import logging.AppLog
import logging.AppLog as Logger
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Keeps the option values in mutable fields that sit between preferences and views:
 * loadPreferences fills them, bindSettingsViews copies them into the current binding, listeners
 * update them, and savePreferences writes them back. The class is itself the reward listener
 * passed to RewardedAd.show. Several paths cast context to Activity, so the context given must be
 * an Activity for the ad to be shown.
 */
class TicketSettingsSheet(
    private val context: Context,
    private val onContinue: () -> Unit
) : OnUserEarnedRewardListener {

    /**
     * Short name of the selected state. loadPreferences falls back to "CA", so it is non-null once
     * the constructor has run, and bindSettingsViews asserts that with its non-null operator.
     */
    private var state: String? = null

    /**
     * When false, the third and seventh layouts are hidden; it is persisted so the sheet reopens
     * expanded or collapsed as it was left.
     */
    private var showAllOptions: Boolean = false
    private var gameAuto = true
    private var drawDateAuto = true
    /**
     * When true, the line-count stepper is dimmed and both increment and decrement return without
     * changing numLines.
     */
    private var numLinesAuto = false
    /**
     * Kept within 1 to 10 by the stepper methods; numDraws below is kept within 1 to 52.
     */
    private var numLines = 1
    private var numDraws = 1
    /**
     * These three mirror switches in the binding; savePreferences reads the switches and copies
     * them back here, so they are only current as of the last save.
     */
    private var multiplier = false
    private var doublePlay = false
    private var alwaysShow = true

    /**
     * Reward scans remaining, read from AppPrefs in showSheet and after a reward; below 1 it
     * blocks incrementing draws for non-pro users.
     */
    private var scanCount = 0
    /**
     * An ad moved out of AdManager's shared slot for use by this sheet.
     */
    private var rewardedAd: RewardedAd? = null
    private var adDismissed = false
    /**
     * True from taking a loaded ad until that ad is dismissed; the plus-draws button offers the
     * reward dialog only while this is set, otherwise it shows a waiting message.
     */
    private var adReady = false
    /**
     * Set while the reward dialog is up, so repeated taps on the plus-draws button do not open
     * another dialog.
     */
    private var rewardDialogShowing = false
    /**
     * Scans added per earned reward.
     */
    private val rewardAmount = 3

    /**
     * Current dialog; showSheet replaces it only when the previous one is not showing.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Reassigned on every showSheet and on each return from the state selector, so view references
     * must be taken from the current value rather than kept across swaps.
     */
    private lateinit var binding: OptionsPanelBinding


    /**
     * Loading comes first because alwaysShow, read from preferences, decides whether the sheet
     * opens at once; if it does not, binding stays uninitialized until showSheet is called.
     */
    init {
        loadPreferences()
        if (alwaysShow) {
            showSheet()
        }
    }

    /**
     * Flips showAllOptions and animates the extra rows. Collapsing slides the third layout out and
     * sets both layouts to GONE only when the animation ends, so the slide can be seen. Expanding
     * sets them VISIBLE first, since an animation on a GONE view would not show. The button label
     * then switches between the less and more strings. The new flag is only persisted by the next
     * savePreferences call.
     */
    private fun toggleAllOptions() {
        Logger.debug("showAllOptions was $showAllOptions")
        showAllOptions = !showAllOptions
        if (!showAllOptions) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding.thirdLayout.visibility = View.GONE
                    binding.seventhLayout.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.thirdLayout.startAnimation(animation)
        } else {
            binding.thirdLayout.visibility = View.VISIBLE
            binding.seventhLayout.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top)
            binding.thirdLayout.startAnimation(animation)
        }

        Logger.debug("showAllOptions is now $showAllOptions")
        // Change button text based on the current state
        val buttonText = if (showAllOptions) {
            LotteryApplication.getInstance().getString(R.string.options_menu_less)
        } else {
            LotteryApplication.getInstance().getString(R.string.options_menu_more)
        }
        binding.showAllButton.setText(buttonText)
    }

    /**
     * Called from a state-selector button. It finds the grid in the dialog's current content, so
     * it only works while the selector is shown. Every child is cast to MaterialButton, which
     * holds because showStateSelector adds only those. The child whose tag equals the pressed
     * button's tag gets the active colors and becomes the new state, and its display name goes
     * into the header text, or empty text when the registry has no entry; all others get inactive
     * colors.
     */
    private fun selectState(button: MaterialButton) {
        val grid: GridLayout? = bottomSheet?.findViewById(R.id.stateSelectionGrid)
        val selectedStateTextView: TextView? = bottomSheet?.findViewById(R.id.selectedStateTextView)

        grid?.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i) as MaterialButton
                if (child.tag == button.tag) {
                    // Selected button styling
                    child.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.purple_500, null)) // Active background color
                    child.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))          // Active text color
                    // The button text is the short name, the same value stored as the tag, so
                    // state ends up holding the short name.
                    state = child.text as String
                    val stateData = StateRegistry().getStateByShortName(state!!)
                    val stateDisplayName = stateData?.displayName

                    // Update TextView with the display name
                    Logger.debug("current tag name ${child.tag}")
                    selectedStateTextView?.text = stateDisplayName ?: ""
                } else {
                    // Unselected button styling
                    child.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.card_outer_background, null)) // Inactive background color
                    child.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))         // Inactive text color
                }
            }
        }

        // This also re-saves the switches of the hidden main panel, which keeps the multiplier,
        // doublePlay and alwaysShow fields current for the rebind.
        savePreferences() // Persist the selected state in preferences
    }

    /**
     * Example: a display 2400 pixels high gives 2160, which showSheet uses as the peek height.
     */
    private fun getSheetHeight(): Int {
        val displayMetrics = context.resources.displayMetrics
        return (displayMetrics.heightPixels * 0.9).toInt()// Convert 90% height to pixels
    }

    /**
     * Not gated by reward scans, unlike incrementing; it clamps at 1 and shows two digits, so 7
     * displays as 07.
     */
    private fun decrementDraws() {
        numDraws = if (numDraws > 1) numDraws - 1 else 1 // Prevent going below 1
        binding.numDrawsTextView.setText(String.format("%02d", numDraws))
    }

    /**
     * Ignored while lines are automatic; a press at 1 leaves numLines at 1.
     */
    private fun decrementNumLines() {
        if (numLinesAuto) return
        numLines = if (numLines > 1) numLines - 1 else 1 // Prevent going below 1
            binding.numLinesTextView.setText(String.format("%02d", numLines))
    }

    /**
     * Fades the top bar to fully opaque over one second; fadeOutTopBar does the reverse to
     * transparent.
     */
    private fun fadeInTopBar() {
        AppLog.log("fading in top bar")
        binding.twelfthLayout.animate().alpha(1f).setDuration(1000)
    }

    private fun fadeOutTopBar() {
        AppLog.log("fading out top bar")
        binding.twelfthLayout.animate().alpha(0f).setDuration(1000)
    }

    @SuppressLint("DefaultLocale")
    private fun incrementDraws() {
        // Upper limit 52, so a press at 52 leaves it at 52. The plus-draws listener reaches this
        // only when scans remain or the user is pro.
        numDraws = if (numDraws < 52) numDraws + 1 else 52
        binding.numDrawsTextView.setText(String.format("%02d", numDraws))
    }

    @SuppressLint("DefaultLocale")
    private fun incrementNumLines() {
        if (numLinesAuto) return
        // Upper limit 10, so a press at 10 changes nothing.
        numLines = if (numLines < 10) numLines + 1 else 10
        binding.numLinesTextView.setText(String.format("%02d", numLines))
    }

    /**
     * Reads every option from "TicketPrefs", with first-run defaults of state CA, game and draw
     * date automatic, one line, one draw, switches off and the sheet always shown. The keys must
     * match those written by savePreferences and updateScansText.
     */
    private fun loadPreferences() {
        Logger.debug("Loading ticket details")
        val sharedPreferences = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
        state = sharedPreferences.getString("state", "CA")
        showAllOptions = sharedPreferences.getBoolean("showAllOptions", false)
        gameAuto = sharedPreferences.getBoolean("isGameAuto", true)
        drawDateAuto = sharedPreferences.getBoolean("isDrawDateAuto", true)
        numLinesAuto = sharedPreferences.getBoolean("isNumLinesAuto", false)
        numLines = sharedPreferences.getInt("numLines", 1)
        numDraws = sharedPreferences.getInt("numDraws", 1)
        multiplier = sharedPreferences.getBoolean("isMultiplier", false)
        doublePlay = sharedPreferences.getBoolean("isDoublePlay", false)
        alwaysShow = sharedPreferences.getBoolean("alwaysShow", true)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun savePreferences(): Boolean {
        Logger.debug("Saving ticket details")
        val sharedPreferences = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()

        editor.putBoolean("showAllOptions", showAllOptions)
        editor.putString("state", state)
        editor.putBoolean("isGameAuto", gameAuto)
        editor.putBoolean("isDrawDateAuto", drawDateAuto)
        editor.putBoolean("isNumLinesAuto", numLinesAuto)
        editor.putInt("numLines", numLines)
        editor.putInt("numDraws", numDraws)
        editor.putBoolean("isMultiplier", binding.multiplierSwitch.isChecked)
        editor.putBoolean("isDoublePlay", binding.doublePlaySwitch.isChecked)
        editor.putBoolean("alwaysShow", binding.alwaysShow.isChecked)
        // Copying the switches back into the fields means a later rebind restores what was just
        // saved.
        multiplier = binding.multiplierSwitch.isChecked
        doublePlay = binding.doublePlaySwitch.isChecked
        alwaysShow = binding.alwaysShow.isChecked
        return editor.commit() // Synchronously saves preferences
    }

    /**
     * Applies the stored expanded or collapsed state to a freshly inflated panel without
     * animation: collapsed hides both rows, expanded leaves them as inflated.
     */
    private fun applyShowAllState() {
        if (!showAllOptions) {
            binding.thirdLayout.visibility = View.GONE
            binding.seventhLayout.visibility = View.GONE
        }
        val buttonText = if (showAllOptions) {
            LotteryApplication.getInstance().getString(R.string.options_menu_less)
        } else {
            LotteryApplication.getInstance().getString(R.string.options_menu_more)
        }
        binding.showAllButton.text = buttonText
    }

    /**
     * Dims the lines row to 30% alpha and disables its buttons while lines are automatic, and
     * restores full alpha and enabled buttons otherwise.
     */
    private fun updateNumLinesButtons() {
        if (!numLinesAuto) {
            binding.eighthLayout.alpha = 1f
            binding.eighthLayout.isEnabled = true
            binding.numLinesIncreaseButton.isEnabled = true
            binding.numLinesDecreaseButton.isEnabled = true
        } else {
            binding.eighthLayout.alpha = .3f
            binding.eighthLayout.isEnabled = false
            binding.numLinesIncreaseButton.isEnabled = false
            binding.numLinesDecreaseButton.isEnabled = false
        }
    }

    /**
     * Decides what the top bar offers, and pro users get no bar. With no scans left and an ad
     * loaded, the ad is moved out of AdManager into this sheet, the shared slot is cleared, a new
     * load is started, and the bar button becomes a watch-ad button that opens the reward dialog.
     * With no scans and no ad, the bar offers the upgrade and a load is requested. With scans left
     * it shows the count.
     */
    private fun updateRewardBar() {
        val pro = AppPrefs.isProVersion(LotteryApplication.getInstance())
        if (pro) {
            binding.twelfthLayout.visibility = View.GONE
            return
        }
        if (scanCount <= 0) {
            if (AdManager.isRewardedLoaded()) {
                // Take the loaded ad
                val upgradeBarButton = binding.upgradeBarButton
                rewardedAd = AdManager.rewardedAd
                adReady = true
                // Clearing right after taking the ad keeps the shared slot from handing the same
                // instance out again.
                AdManager.clearRewardedAd()
                AdManager.loadRewarded(context) // Begin loading the next one
                upgradeBarButton.setText(LotteryApplication.getInstance().getString(R.string.watch_ad))
                upgradeBarButton.setOnClickListener { showRewardDialog() }
                fadeInTopBar()
                // On dismissal the bar goes back to the upgrade offer, adReady is cleared, and a
                // fresh ad is requested.
                rewardedAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Logger.debug("onAdDismissedFullScreenContent")
                        // Clear the rewarded ad.
                        resetUpgradeBar()
                        AdManager.clearRewardedAd()
                        AdManager.loadRewarded(context)
                        adDismissed = true
                        adReady = false
                    }

                    // Reverts the bar to the upgrade offer and requests another ad.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        Logger.debug("onAdFailedToShowFullScreenContent")
                        resetUpgradeBar()
                        AdManager.loadRewarded(context)
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Logger.debug("onAdShowedFullScreenContent")
                    }
                })
            } else {
                resetUpgradeBar()
                AdManager.loadRewarded(context)
            }
        } else {
            updateScansText()
            // scanCount is positive here, so this condition means exactly one scan remains: an ad
            // is preloaded before the user runs out.
            if (!AdManager.isRewardedLoaded() && scanCount < 2) {
                AdManager.loadRewarded(context) // Load the next ad
            }
        }
    }

    /**
     * Copies the fields into the current binding and attaches all listeners. Initial checked
     * states are set before the listeners exist, so setting them fires no callbacks;
     * bindToggleButton then draws the checkmark from the state already set. It must run after
     * binding is assigned.
     */
    private fun bindSettingsViews() {
        val gameToggle = binding.gameToggleButton
        val drawDateToggle = binding.drawDateToggleButton
        val numLinesToggle = binding.numLinesToggleButton
        val showAllToggle = binding.showAllButton
        val multiplierToggle = binding.multiplierSwitch
        val doublePlayToggle = binding.doublePlaySwitch
        val minusLineButton = binding.numLinesDecreaseButton
        val plusLineButton = binding.numLinesIncreaseButton
        val minusDrawButton = binding.numDrawsDecreaseButton
        val plusDrawButton = binding.numDrawsIncreaseButton
        val numLinesLabel = binding.numLinesTextView
        val numDrawsLabel = binding.numDrawsTextView
        val alwaysShowToggle = binding.alwaysShow
        // The registry lookup by short name decides which switches the selected state offers and
        // supplies the header's display name.
        val stateData = StateRegistry().getStateByShortName(state!!)
        val stateDisplayName = stateData?.displayName

        // sets initial values depending on restored savePref values
        gameToggle.isChecked = gameAuto
        drawDateToggle.isChecked = drawDateAuto
        numLinesToggle.isChecked = numLinesAuto
        multiplierToggle.isChecked = multiplier
        doublePlayToggle.isChecked = doublePlay
        numDrawsLabel.text = String.format("%02d", numDraws)
        numLinesLabel.text = String.format("%02d", numLines)
        alwaysShowToggle.isChecked = alwaysShow

        // Each toggle only updates its field; the value reaches preferences on the next save, such
        // as on dismissal.
        bindToggleButton(
            toggle = gameToggle,
            drawableRes = R.drawable.checkmark
        ) { isChecked ->
            gameAuto = isChecked
        }

        bindToggleButton(
            toggle = drawDateToggle,
            drawableRes = R.drawable.checkmark
        ) { isChecked ->
            drawDateAuto = isChecked
        }

        bindToggleButton(
            toggle = numLinesToggle,
            drawableRes = R.drawable.checkmark
        ) { isChecked ->
            numLinesAuto = isChecked
            updateNumLinesButtons() // refresh only when this changes
        }

// These don't depend on toggle state, run once
        updateNumLinesButtons()

        val multiplierLayout = binding.multiplierLayout
        val doublePlayLayout = binding.doublePlayLayout
// Handle visibility of layouts based on stateData
        if (stateData?.hasMultiplier!! == false) {
            multiplierLayout.visibility = View.GONE
            binding.fifthLayout.visibility = View.GONE
            multiplierToggle.isChecked = false
        } else {
            multiplierLayout.visibility = View.VISIBLE
            binding.fifthLayout.visibility = View.VISIBLE
            bindSwitchLabel(
                switch = multiplierToggle,
                isChecked = multiplier,
                label = binding.multiplierSwitchText
            )
        }

        // Same rule for double play: hidden and unchecked, so it is saved as off.
        if (stateData?.hasDoublePlay!! == false) {
            doublePlayLayout.visibility = View.GONE
            binding.firstLayout.visibility = View.GONE
            doublePlayToggle.isChecked = false
        } else {
            doublePlayLayout.visibility = View.VISIBLE
            binding.firstLayout.visibility = View.VISIBLE
            bindSwitchLabel(
                switch = doublePlayToggle,
                isChecked = doublePlay,
                label = binding.doublePlaySwitchText
            )
        }


        // Line stepper presses do nothing while lines are automatic, because the stepper methods
        // check the flag themselves.
        minusLineButton.setOnClickListener {
            decrementNumLines()
        }
        plusLineButton.setOnClickListener {
            incrementNumLines()
        }

        minusDrawButton.setOnClickListener {
            decrementDraws()
        }


        // Non-pro users with no scans left cannot add draws. With an ad in hand they get the
        // reward dialog, otherwise a message that an ad is not ready yet, and nothing happens
        // while the reward dialog is already open. Pro users, or users with at least one scan,
        // step up to 52.
        plusDrawButton.setOnClickListener {
            if (scanCount < 1 && !AppPrefs.isProVersion(context)) {
                if (!rewardDialogShowing) {
                    if (adReady) {
                        showRewardDialog()
                    } else if (!rewardDialogShowing && !adReady) {
                        val message = context.getString(R.string.reward_ad_waiting)
                        showMessageDialog(message)
                    }
                }
            } else {
                incrementDraws()
            }
        }

        // Dismissing runs the dismiss listener set in showSheet, which saves and continues.
        binding.secondActionButton.setOnClickListener {
            bottomSheet?.dismiss()
        }


        // The always-show switch saves every option at once rather than waiting for dismissal.
        binding.alwaysShow.setOnCheckedChangeListener { _, _ ->
            savePreferences()
        }

        showAllToggle.setOnClickListener {
            toggleAllOptions()
        }

        // The header button opens the selector and shows the state's display name.
        binding.firstActionButton.setOnClickListener {
            showStateSelector()
        }
        binding.firstActionButton.text = stateDisplayName
        applyShowAllState()
    }

    /**
     * Replaces the sheet's content with a state grid. The current content fades out over 100 ms
     * and all the work happens in onAnimationEnd, so the swap is not seen mid-fade. If the content
     * view is not found, no animation runs and the selector does not appear.
     */
    private fun showStateSelector() {
        val fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        fadeOutAnimation.duration = 100 // Duration for fade-out animation
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Animation start actions (if needed)
            }

            override fun onAnimationEnd(animation: Animation) {
                val dialogView = LayoutInflater.from(context).inflate(R.layout.state_selector, null)
                val grid: GridLayout = dialogView.findViewById(R.id.stateSelectionGrid)!!
                val scrollView: ScrollView = dialogView.findViewById(R.id.stateScrollView)!! // Reference the ScrollView

                // Ensure the ScrollView can scroll by intercepting touch events
                scrollView.setOnTouchListener { view, _ ->
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }

                // After this, findViewById on the dialog resolves views of the selector, which
                // selectState depends on.
                bottomSheet?.setContentView(dialogView)

                val selectedStateTextView: TextView? =
                    bottomSheet?.findViewById(R.id.selectedStateTextView)

                // Get the list of available states from the StateRegistry
                val stateRegistry = StateRegistry()
                val statesMap = stateRegistry.states

                // One pill button per registry entry; tag and text both hold the short name, so
                // selectState can match by tag and read the new state from the text.
                statesMap.forEach { (key, stateData) ->
                    val button = MaterialButton(context).apply {
                        // Width 0 with column weight 1 lets the grid split its width equally among
                        // columns. Margins are given in dp and converted: at density 2.75, 8 dp
                        // becomes 22 px and 2 dp becomes 5 px.
                        layoutParams = GridLayout.LayoutParams().apply {
                            width = 0 // Let the GridLayout control the width based on columns and weight
                            height = GridLayout.LayoutParams.WRAP_CONTENT
                            rightMargin = (8 * context.resources.displayMetrics.density).toInt() // Add right margin
                            bottomMargin = (2 * context.resources.displayMetrics.density).toInt() // Add bottom margin
                            columnSpec = GridLayout.spec(
                                GridLayout.UNDEFINED,
                                1f
                            ) // distribute equal width columns
                        }
                        text = stateData.shortName // Display the state's short name
                        tag =
                            stateData.shortName // Set the tag to the short name for easy matching
                        setOnClickListener { selectState(this) } // Pass the button to selectState
                        cornerRadius =
                            (10 * context.resources.displayMetrics.density).toInt() // Set rounded corners
                        textSize = 16f
                        // Only horizontal padding is zeroed; vertical padding keeps the button's
                        // own values.
                        setPadding(
                            0,
                            paddingTop,
                            0,
                            paddingBottom
                        ) // Set padding to 0 for smaller pills

                        typeface = ResourcesCompat.getFont(
                            context,
                            R.font.saira_bold_subset
                        ) // Set the font to Saira Bold

                        // Set initial background and text color based on selection
                        setBackgroundColor(
                            if (stateData.shortName == state) ResourcesCompat.getColor(
                                resources,
                                R.color.purple_500,
                                null
                            )
                            else ResourcesCompat.getColor(resources, R.color.card_outer_background, null)
                        )

                        // Pills start with the same two color pairs that selectState applies:
                        // black text on the purple active pill, white text on the others.
                        setTextColor(
                            if (stateData.shortName == state) ResourcesCompat.getColor(
                                context.resources,
                                R.color.black, null
                            )
                            else ResourcesCompat.getColor(context.resources, R.color.white, null)
                        )
                    }

                    grid.addView(button)
                    // Highlight the currently selected state and set its name
                    // stateData.shortName is the button.tag
                    if (stateData.shortName == state) {
                        Logger.debug("setting text to $key")
                        // The state TextView
                        selectedStateTextView?.text = stateData.displayName
                    }
                }

                // Closing returns to the options panel; the state changes only if a pill was
                // pressed.
                val closeButton: AppCompatButton = dialogView.findViewById(R.id.stateCloseButton)!!
                closeButton.setOnClickListener {
                    transitionToMainView()
                }
                val bottomSheetView =
                    bottomSheet?.findViewById<View>(R.id.design_bottom_sheet)

                // Dragging is turned off while the selector is shown, so swipes inside the grid
                // cannot pull the sheet down; transitionToMainView turns it back on. The asserted
                // lookup expects the standard bottom sheet container to exist in the dialog.
                val behavior = BottomSheetBehavior.from(bottomSheetView!!)
                behavior.setDraggable(false)


                // Load the fade-in animation for the dialog
                val fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
                fadeInAnimation.duration = 200 // Duration for fade-in animation

                // Find the root view of the dialog and start the animation
                val animationView: ViewGroup? =
                    bottomSheet?.findViewById(android.R.id.content)
                // Fades in over 200 ms, twice the length of the fade-out.
                animationView?.startAnimation(fadeInAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Animation repeat actions (if needed)
            }
        })

        // Apply the fade-out animation to the dialog view
        val animationView: ViewGroup? = bottomSheet?.findViewById(android.R.id.content)
        animationView?.startAnimation(fadeOutAnimation)
    }

    /**
     * Reverses showStateSelector. It fades out, then builds a new OptionsPanelBinding, fills it
     * from the fields, refreshes the reward bar, makes it the sheet's content and re-enables
     * dragging. Because the panel is inflated anew, the old panel's views and listeners are
     * dropped and later access through binding reaches the new panel.
     */
    private fun transitionToMainView() {
        // Load the fade-out animation for smoother transition
        val fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        fadeOutAnimation.duration = 100 // Duration for fade-out animation
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Inflate the main options panel view
                binding = OptionsPanelBinding.inflate(LayoutInflater.from(context))

                // Rebind the views after transitioning back to the main view
                bindSettingsViews()
                // Runs on the new binding; with no scans left it can take another loaded ad from
                // AdManager.
                updateRewardBar()
                bottomSheet?.setContentView(binding.root)


                val bottomSheetView =
                    bottomSheet?.findViewById<View>(R.id.design_bottom_sheet)

                val behavior2 = BottomSheetBehavior.from(bottomSheetView!!)
                behavior2.setDraggable(true)


                val fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
                fadeInAnimation.duration = 200 // Customize duration as needed

                // Attach the fade-in animation to the new view
                val mainOptionsView: ViewGroup? =
                    bottomSheet?.findViewById(android.R.id.content)
                mainOptionsView?.startAnimation(fadeInAnimation)
            }
        })

        val animationView: ViewGroup? = bottomSheet?.findViewById(android.R.id.content)
        animationView?.startAnimation(fadeOutAnimation)
    }

    /**
     * Shows a cancelable themed message with two buttons: upgrade closes the dialog and opens
     * UpgradeActivityV2, and close just closes it. It is used when adding draws is blocked and no
     * ad is ready.
     */
    private fun showMessageDialog(message: String) {
        val builder = AppCompatAlertDialog.Builder(
            ContextThemeWrapper(
                context,
                R.style.AlertDialogCustom
            )
        )
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_message, null)
        builder.setView(dialogView)

        // Create the AlertDialog
        val dialog = builder.setCancelable(true).create()

        // Set the rounded background drawable
        dialog.getWindow()
            ?.setBackgroundDrawableResource(R.drawable.rounded_dialog_background)

        // Find the TextView and buttons
        val messageTextView = dialogView.findViewById<View>(R.id.messageTextView) as TextView
        messageTextView.text = message

        val upgradeButton =
            dialogView.findViewById<View>(R.id.upgrade_message) as AppCompatButton
        val closeButton =
            dialogView.findViewById<View>(R.id.closeButton) as TextView

        // Set click listeners for the buttons
        upgradeButton.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(context, UpgradeActivityV2::class.java)
            context.startActivity(intent)
        }

        closeButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Sets the switch and its label from isChecked, then keeps them in step on every change. The
     * label takes the on or off string, and its end margin drops to 0 when on or is 8 dp when off
     * (22 px at density 2.75). Reassigning layoutParams is what makes the new margin take effect.
     * Both the multiplier and the double-play switch use the multiplier strings.
     */
    private fun bindSwitchLabel(
        switch: SwitchCompat,
        isChecked: Boolean,
        label: TextView
    ) {
        // Set initial state
        switch.isChecked = isChecked
        label.text = LotteryApplication.getInstance()
            .getString(if (isChecked) R.string.multiplier_on else R.string.multiplier_off)

        // Initial margin handling based on isChecked state
        (label.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginEnd = if (isChecked) 0 else (8 * context.resources.displayMetrics.density).toInt()
            label.layoutParams = this
        }

        // Handle toggle changes
        switch.setOnCheckedChangeListener { _, isCheckedNow ->
            label.text =
                LotteryApplication.getInstance()
                    .getString(if (isCheckedNow) R.string.multiplier_on else R.string.multiplier_off)
            (label.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd =
                    if (isCheckedNow) 0 else (8 * context.resources.displayMetrics.density).toInt()
                label.layoutParams = this
            }
        }
    }

    /**
     * Shows drawableRes at the start side of the toggle while it is checked and no drawable while
     * unchecked, then passes the new state to onToggle. The initial drawable comes from the
     * current checked state, because setting isChecked before this call never reached the
     * listener.
     */
    private fun bindToggleButton(
        toggle: AppCompatToggleButton,
        @DrawableRes drawableRes: Int,
        onToggle: (Boolean) -> Unit
    ) {
        toggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                toggle.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
            } else {
                toggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            onToggle(isChecked)
        }

        // Set initial state based on preference
        if (toggle.isChecked) {
            toggle.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
        } else {
            toggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Opens a new options sheet unless one is already showing, in which case it only disables and
     * pauses the detector and returns. Otherwise it reloads preferences, inflates a binding with
     * the dialog's themed context, binds the views, reads the scan count, sets up the reward bar
     * and shows the dialog. While the sheet is up the detector stays disabled and paused; the
     * dismiss listener enables it again.
     */
    @SuppressLint("PotentialBehaviorOverride")
    fun showSheet() {


        // Pause detector if the bottom sheet is showing
        if (bottomSheet?.isShowing == true) {
            AppLog.log("Bottom sheet is already showing")
            DetectorState.setEnabled(false)
            DetectorState.setPaused(true)
            return
        }
        DetectorState.setEnabled(true)
        DetectorState.setPaused(false)

        // Reloading makes each new sheet start from stored values, so field changes that were
        // never saved are dropped.
        loadPreferences()
        val newBottomSheet = BottomSheetDialog(context)
        binding = OptionsPanelBinding.inflate(LayoutInflater.from(newBottomSheet.context))
        newBottomSheet.setContentView(binding.root)

        // Set up OnShowListener to configure behavior and properties after dialog is fully shown
        newBottomSheet.setOnShowListener { dialog ->
            Logger.debug("showing bottom sheet, disabling detector")
            // Pause detector when the bottom sheet is shown
            DetectorState.setEnabled(false)
            DetectorState.setPaused(true)
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)!!
            // Configure the behavior
            val behavior =
                BottomSheetBehavior.from(bottomSheet)
            // Expanded with collapse skipped, so dragging down dismisses instead of stopping at a
            // collapsed height; the peek height is 90% of the screen.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED) // Expanded state
            behavior.setSkipCollapsed(true)
            behavior.setPeekHeight(getSheetHeight()) // 90% of screen height
        }

        newBottomSheet.setOnDismissListener {
            // Saving happens before onContinue, so the caller finds the new values in preferences;
            // when the commit fails, onContinue is not called.
            if (savePreferences()) {
                Logger.debug("Settings saved successfully")
                onContinue()
            } else {
                Logger.error("Failed to save settings")
            }

            // Resume detector when the bottom sheet is dismissed
            DetectorState.setEnabled(true)
            DetectorState.setPaused(false)
        }

        Logger.debug("showAllOptions is $showAllOptions")
        applyShowAllState()
        bindSettingsViews()

        // Pro users never see the top bar; updateRewardBar hides it again as well.
        if (AppPrefs.isProVersion(LotteryApplication.getInstance())) {
            binding.twelfthLayout.visibility = View.GONE
        }

        bottomSheet = newBottomSheet
        // The scan count is read before updateRewardBar, which branches on it.
        scanCount = AppPrefs.getRewardScans(LotteryApplication.getInstance())
        AppLog.log("reward scans number: $scanCount")
        updateRewardBar()
        // show after update
        bottomSheet?.show()
    }

    /**
     * Asks the user whether to watch the ad for scans: Yes dismisses and shows rewardedAd with
     * this sheet as the reward listener, and No just closes. A DialogCountdown started when the
     * dialog appears shows the ad by itself after six seconds if the dialog is still open.
     * rewardDialogShowing is set before show and cleared on any dismissal.
     */
    private fun showRewardDialog() {
        AppLog.log("showing reward dialog")
        // Use the existing dialog layout for the reward dialog
        val builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    context,
                    R.style.AlertDialogCustom
                )
            )
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_earn_scan, null, false)
        builder.setView(dialogView)

        // Set up dialog buttons
        builder.setNeutralButton(context.getString(R.string.no)) { dialog, _ ->
            dialog.dismiss()
        }

        builder.setPositiveButton(context.getString(R.string.reward_yes)) { dialog, _ ->
            dialog.dismiss()

            // Does nothing if no ad is held; the context must be an Activity for the cast to
            // succeed.
            rewardedAd?.show(context as Activity, this)
        }

        // Create the dialog
        val dialog = builder.create()

        // Set the rounded background
        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_reward_dialog_background)

        // Add a listener to update the Positive Button text with the countdown
        dialog.setOnShowListener {
            // Set button colors
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setTextColor(context.resources.getColor(R.color.dialog_positive_button))

            val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            neutralButton.setTextColor(context.resources.getColor(R.color.reward_positive_button))

            // Get the countdown text from the dialog
            val positiveButtonText = positiveButton.text

            // Create and start the countdown
            val countDownTimer =
                DialogCountdown(
                    positiveButton,
                    positiveButtonText,
                    this,
                    dialog,
                    6000
                ) // Pass the dialog
            // The label captured before start is the base the countdown appends to, so numbers
            // never pile up; 6000 ms gives six seconds.
            countDownTimer.start()
        }

        // Set the onDismiss listener
        dialog.setOnDismissListener {
            // Set a flag to indicate the dialog is dismissed
            rewardDialogShowing = false
        }

        // Show the dialog
        rewardDialogShowing = true
        dialog.show()
    }

    // Countdown class to handle the 6-second countdown
    private class DialogCountdown(
        private val button: Button,
        private val text: CharSequence,
        private val sheet: TicketSettingsSheet,
        private val dialog: AlertDialog,  // Add the dialog to dismiss it later
        millisInFuture: Long
    ) : CountDownTimer(millisInFuture, 100) {

        /**
         * Ticks every 100 ms and appends the whole seconds left plus one, so 5400 ms left shows 5
         * + 1 = 6 and 400 ms shows 1; the number follows the label with no space.
         */
        override fun onTick(millisUntilFinished: Long) {
            // Append the remaining seconds to the button text
            button.text = String.format(
                Locale.getDefault(),
                "%s%d",
                text,
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
            )
        }

        /**
         * Shows the ad only if the activity is still running and the dialog is still open, so a
         * user who already answered is not shown it a second time. Dismissing here also runs the
         * dialog's own dismiss listener, and the flag is cleared in either case.
         */
        override fun onFinish() {
            AppLog.log("reward dialog finishing")
            // After 6 seconds, dismiss the dialog and show the rewarded ad
            if (!(sheet.context as Activity).isFinishing && dialog.isShowing) {
                dialog.dismiss() // Dismiss the dialog
                sheet.rewardedAd?.show(sheet.context as Activity, sheet)
            }
            sheet.setRewardDialogShowing(false)
        }
    }

    /**
     * Both bar methods can be called before any sheet has been shown, when binding is still
     * uninitialized; the exception is caught and logged instead of propagating.
     */
    fun showTopBar() {
        try {
            binding.twelfthLayout.visibility = View.VISIBLE
        } catch (e: UninitializedPropertyAccessException) {
            Logger.error("Binding is not initialized: ${e.message}")
        }
    }

    fun hideTopBar() {
        try {
            binding.twelfthLayout.visibility = View.GONE
        } catch (e: UninitializedPropertyAccessException) {
            Logger.error("Binding is not initialized: ${e.message}")
        }
    }

    /**
     * Turns the bar button into an upgrade offer that starts UpgradeActivityV2 from the activity
     * returned by BaseActivity.getCurrent(), fading the bar out and back in. It runs when no ad is
     * available and after an ad closes or fails to show.
     */
    fun resetUpgradeBar() {
        fadeOutTopBar()
        val upgradeBarButton = binding.upgradeBarButton
        upgradeBarButton.text = LotteryApplication.getInstance().getString(R.string.upgrade_pro)
        upgradeBarButton.setOnClickListener {
            val intent =
                Intent(BaseActivity.getCurrent(), UpgradeActivityV2::class.java)
            BaseActivity.getCurrent().startActivity(intent)
        }
        fadeInTopBar()
    }

    /**
     * Lets DialogCountdown clear the flag when its countdown finishes.
     */
    fun setRewardDialogShowing(rewardDialogShowing: Boolean) {
        this.rewardDialogShowing = rewardDialogShowing
    }

    /**
     * Reward callback for this instance, which is passed to rewardedAd.show(). It adds rewardAmount
     * scans and re-reads the stored total instead of counting locally. For example, 0 becomes 3.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Handle the reward by updating the preference.
        Logger.debug("onUserEarnedReward")
        AppPrefs.addRewardScans(LotteryApplication.getInstance(), rewardAmount)
        scanCount = AppPrefs.getRewardScans(LotteryApplication.getInstance())
        AppLog.log("reward scans number: $scanCount")
        // With the count now at least 1, this switches the bar from the upgrade offer to the
        // scans-left text.
        updateScansText()
        // Requests a replacement for the ad just used.
        AdManager.loadRewarded(context)
    }

    /**
     * Pro users get the fourth layout shown and nothing else changes. Otherwise one scan or more
     * shows the scans bar and hides the upgrade text. Zero scans shows the upgrade text and, if
     * the stored draw count is above 1, resets it to 1 in preferences, in the field and on screen,
     * so without scans a ticket is held to a single draw.
     */
    private fun updateScansText() {
        AppLog.log("Setting num scans text - $scanCount")
        val pro = AppPrefs.isProVersion(LotteryApplication.getInstance())
        if (!pro) {
            binding.fourthLayout.visibility = View.GONE
            val upgradeText = binding.upgradeBar
            val scansText = binding.scansBarText
            if (scanCount >= 1) {
                Logger.debug("Setting scans bar visible and upgrade bar gone")
                binding.ninthLayout.visibility = View.VISIBLE
                upgradeText.visibility = View.GONE
            } else {
                Logger.debug("Setting upgrade bar visible and scans bar gone")
                upgradeText.visibility = View.VISIBLE
                binding.ninthLayout.visibility = View.GONE
                val sharedPreferences =
                    context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
                val numDraws = sharedPreferences.getInt("numDraws", 1)
                // Written with apply here; the field is also set, so the save on dismissal stores
                // 1 as well.
                if (numDraws > 1) {
                    val editor = sharedPreferences.edit()
                    editor.putInt("numDraws", 1)
                    editor.apply() // Save the updated preferences
                    this.numDraws = 1
                    binding.numDrawsTextView.text = String.format("%02d", this.numDraws) // Update the UI
                }
            }

            // Update the text for scans remaining
            if (scanCount == 1) {
                scansText.text = (context.getString(R.string.scans_left) + " 1 "
                        + context.getString(R.string.scan))
            } else if (scanCount > 1) {
                scansText.text =
                    context.getString(R.string.scans_left) + " " + scanCount + " " + context.getString(
                        R.string.scans_plural
                    )
            }
        } else {
            binding.fourthLayout.visibility = View.VISIBLE
            AppLog.log("Pro version")
        }
    }

}
