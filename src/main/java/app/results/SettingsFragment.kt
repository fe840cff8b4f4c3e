/*
 * Lets the user turn per-game notification schedules on and off. Each of three switches has its
 * own listener, and all three feed one shared handler. That handler recolours the switch and
 * writes the matching game's schedule back through AppPrefs; the Powerball and Mega Millions
 * switches also write a separate jackpot flag. On view creation the listeners are attached first,
 * and only then are the saved schedules pushed into the switches. If the ticket state does not
 * allow Double Play, its row is hidden and its schedule is turned off.
 */
package app.results

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.prefs.AppPrefs
import logging.AppLog
import app.lottery2.Game
import ie.welsavik.powerball.R

class SettingsFragment : Fragment() {

    /**
     * Read from AppPrefs in onViewCreated; the default of true only holds before that call.
     */
    private var doublePlayAllowed: Boolean = true
    /**
     * The three handlers differ only in name: each passes its switch to applyToggle, and the !!
     * throws if a listener is ever called with a null button.
     */
    private fun handlePowerballToggle(button: CompoundButton?, checked: Boolean) {
        applyToggle(button!!, checked)
    }

    private fun handleDoublePlayToggle(button: CompoundButton?, checked: Boolean) {
        applyToggle(button!!, checked)
    }

    private fun handleMegaMillionsToggle(button: CompoundButton?, checked: Boolean) {
        applyToggle(button!!, checked)
    }

    /**
     * Colours first, then persists. A checked switch gets a green thumb and track, an unchecked
     * one grey, and the switch id picks the game to save. Buttons that are not SwitchCompat are
     * ignored entirely, and an id outside the three cases is recoloured but saves nothing.
     */
    private fun applyToggle(button: CompoundButton, checked: Boolean) {

        val green = ColorStateList.valueOf(resources.getColor(R.color.ticket_green))
        val grey = ColorStateList.valueOf(resources.getColor(R.color.value_unknown))

         val trackGreen = ColorStateList.valueOf(resources.getColor(R.color.track_green))
         val trackGrey  = ColorStateList.valueOf(resources.getColor(R.color.track_grey))

        if (button is SwitchCompat) {

            if (checked) {
                button.thumbTintList = green
                button.trackTintList = trackGreen
            } else {
                button.thumbTintList = grey
                button.trackTintList = trackGrey
            }

            // Double Play only updates its schedule, while the other two games write both their
            // schedule and their jackpot flag from the same checked value.
            when (button.id) {
                R.id.doubleplay_notify_switch -> {
                    AppLog.e("setting DP to $checked")
                    saveGameSetting(Game.DOUBLEPLAY, checked)
                }
                R.id.powerball_jackpot_notify_switch -> {
                    saveGameSetting(Game.POWERBALL, checked)
                    AppPrefs.setPowerballJackpotOn(activity, checked)
                }
                R.id.megamillion_jackpot_notify_switch -> {
                    saveGameSetting(Game.MEGAMILLIONS, checked)
                    AppPrefs.setMegaJackpotOn(activity, checked)
                }
            }
        }
    }


    /**
     * Read-modify-write: loads the game's stored schedule, changes only its on flag and saves the
     * same object back, so every other schedule field stays as loaded.
     */
    private fun saveGameSetting(game: Game, on: Boolean) {
        val ctx: Context? = activity

        AppPrefs.loadNotificationSchedule(ctx, game)
            .apply { setNotificationOn(on) }
            .also { ds ->

                AppPrefs.saveNotificationSchedule(ctx, ds)

            }

    }





    /**
     * Inflate with a themed context so the layout follows the app theme.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val themedContext: Context = ContextThemeWrapper(
            activity, R.style.AppTheme
        )
        val themedInflater = inflater.cloneInContext(themedContext)

        return themedInflater.inflate(
            R.layout.fragment_settings, container, false
        )
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the Double Play branch below, which uses this value to decide whether to
        // show that row at all.
        doublePlayAllowed = AppPrefs.isTicketStateAllowed(activity)

        val ballImageView: ImageView = view.findViewById<ImageView>(R.id.settings_ball_icon)!!
        val dpIcon: ImageView = view.findViewById<ImageView>(R.id.double_play_icon)!!
         val dpSwitchLayout: RelativeLayout = view.findViewById<RelativeLayout>(R.id.double_play_switch_container)!!



        val rotationAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_center)
        ballImageView.startAnimation(rotationAnimation)

        // Listeners are attached before any isChecked assignment below, so the restored values
        // pass through applyToggle and the switches get their colours.
        val powerball_switch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.powerball_jackpot_notify_switch)!!
        powerball_switch.setOnCheckedChangeListener { button, checked ->
            handlePowerballToggle(button, checked)
        }


        val doubleplay_switch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.doubleplay_notify_switch)!!
        doubleplay_switch.setOnCheckedChangeListener { button, checked ->
            handleDoublePlayToggle(button, checked)
        }

        val megaSwitch = view.findViewById<SwitchCompat>(R.id.megamillion_jackpot_notify_switch)!!
        megaSwitch.setOnCheckedChangeListener { button, checked ->
            handleMegaMillionsToggle(button, checked)
        }

        // The switches show the saved schedules. A switch that changes here fires its listener,
        // which recolours it and saves its game's setting as shown.
        powerball_switch.isChecked = AppPrefs.loadNotificationSchedule(activity, Game.POWERBALL).isNotificationOn
        megaSwitch.isChecked = AppPrefs.loadNotificationSchedule(activity, Game.MEGAMILLIONS).isNotificationOn


        // When the ticket state disallows it, the Double Play row is hidden and its schedule
        // disabled. Otherwise the switch shows the saved schedule.
        if(!doublePlayAllowed) {
            // Hiding both the icon and the switch container removes the whole row. The switch
            // itself keeps its layout default, and the schedule is turned off directly rather than
            // through its listener.
            dpIcon.visibility = View.GONE
            dpSwitchLayout.visibility = View.GONE

            saveGameSetting(Game.DOUBLEPLAY, false)
        } else {
            doubleplay_switch.isChecked = AppPrefs.loadNotificationSchedule(activity, Game.DOUBLEPLAY).isNotificationOn


        }

    }
}
