/*
 * Lets the user pick their ticket state from a grid of buttons built from StateRegistry.
 * onViewCreated binds the grid, the label and the Continue button, and restores the earlier choice
 * when the intro flag is set. It then launches a main-thread coroutine that waits briefly, creates
 * one button per registry entry, adds them to the grid and sizes the grid's side margins to the
 * screen width. A tap recolours every button, records the tapped short name in selectedState,
 * shows that state's display name, saves the choice and enables Continue.
 */
package app.results

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.AnimationUtils
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import logging.AppLog
import app.ocr.StateRegistry
import app.prefs.AppPrefs
import com.google.android.material.button.MaterialButton
import ie.welsavik.powerball.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StateSelectFragment : Fragment() {

    /**
     * Holds only the MaterialButtons added by the build coroutine; updateStateButtons relies on
     * this because it casts every child to MaterialButton.
     */
    private lateinit var stateLayout: GridLayout
    private lateinit var currentStateTextView: TextView
    private lateinit var continueBtn: AppCompatButton
    /**
     * Short name of the chosen state. It stays null until restored or tapped, and each button's
     * tag is compared with it to choose that button's colours.
     */
    private var selectedState: String? = null
    /** Builds the state buttons; cancelled with the view. */
    private var buildJob: Job? = null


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
            R.layout.fragment_state_select, container, false
        )
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A second themed context is built here because the buttons below are created from it, so
        // their Material styling follows AppTheme.
        val themedContext: Context = ContextThemeWrapper(
            requireContext(), R.style.AppTheme
        )

        // 1) Bind views
        stateLayout = view.findViewById(R.id.state_container)!!
        currentStateTextView = view.findViewById(R.id.current_state_full_name)!!
        continueBtn = view.findViewById<AppCompatButton>(R.id.continue_button)!!


        // If the intro was already shown, restore the saved state and enable Continue
        val prefs = requireActivity().getSharedPreferences("intro", Context.MODE_PRIVATE)
        // The flag lives in its own "intro" preferences file. When it is absent it reads as false,
        // so nothing is selected and Continue keeps whatever state the layout gives it.
        val presented = prefs.getBoolean("intro_shown", false)

        if (presented) {
            currentStateTextView.setText(AppPrefs.getStateName(activity))
            selectedState = AppPrefs.getTicketState(activity)
            continueBtn.setAlpha(1.0f)
            continueBtn.setEnabled(true)
        }

        /* build the state buttons after a short delay --------------- */
        buildJob = CoroutineScope(Dispatchers.Main).launch {
            // Cancelling the job only takes effect during this delay; once it passes, the rest of
            // the block has no suspension point and runs to the end.
            delay(300)

            val stateRegistry = StateRegistry()

            val context = requireContext()
            ResourcesCompat.getFont(context, R.font.app_font)
            // Converts dp to pixels. At density 2.0 the corner radius is 20px, the side margin
            // 16px and the bottom margin 4px.
            val cornerRadius: Int = (10 * resources.displayMetrics.density).toInt()
            val horizontalMargin: Int = (8 * resources.displayMetrics.density).toInt()
            val bottomMargin: Int = (2 * resources.displayMetrics.density).toInt()
            val scaleAnim = AnimationUtils.loadAnimation(context, R.anim.short_scale)

            val bgOn: Int = ResourcesCompat.getColor(getResources(), R.color.color_selected, null)
            val bgOff: Int = ResourcesCompat.getColor(getResources(), R.color.color_unselected, null)
            val fgOn: Int = ResourcesCompat.getColor(getResources(), R.color.color_unselected, null)
            val fgOff: Int = ResourcesCompat.getColor(getResources(), R.color.textPrimaryOnSurface, null)

            // 2) Iterate your registry
            val entries = stateRegistry.states.entries
            val buttons = ArrayList<MaterialButton>(entries.size)


            for ((idCode, config) in entries) {

                // i) Create and configure the button
                val button = MaterialButton(themedContext)
                val params = GridLayout.LayoutParams()
                // A width of 0 together with a column spec of weight 1 makes GridLayout share each
                // row's width equally among its columns, instead of sizing each button to its
                // text.
                params.width = 0
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.rightMargin = horizontalMargin
                params.bottomMargin = bottomMargin
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)

                button.setLayoutParams(params)
                button.setText(config.shortName)
                // The tag holds the short name so that click handling and the lookup at the end
                // can match buttons by state.
                button.setTag(config.shortName)
                button.setOnClickListener { v: View? -> onStateButtonClicked(v as MaterialButton?) }


                button.setCornerRadius(cornerRadius)
                button.setTextSize(15f)
                button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom())

                val sel = if (config.shortName == selectedState) 1 else 2
                Color.alpha(sel)

                val bg: Int
                // The selected button is drawn inverted: it uses the selected colour as background
                // and the unselected colour as text, and all others use the reverse.
                bg = if (config.shortName == selectedState) bgOn else bgOff
                button.setBackgroundColor(bg)

                // j) Text color depends on whether this is the selected state
                val txt: Int
                txt = if (config.shortName == selectedState) fgOn else fgOff
                button.setTextColor(txt)

                // k) Collect the button; it is added to the GridLayout below

                buttons.add(button)
            }

            val metrics: DisplayMetrics = resources.displayMetrics
            // Width in dp. For example, 1080px at density 2.625 is about 411dp, which falls in the
            // middle band below and gives a 25dp margin, or 65px after truncation.
            val screenWidthDp: Float = metrics.widthPixels / metrics.density
            // Add them to the layout
            for (btn in buttons) {
                stateLayout.addView(btn)
                // All buttons share the one scale Animation instance loaded above.
                btn.startAnimation(scaleAnim)
            }
            // 3) Horizontal margin by screen width:
            //
            // under 400dp give 15dp; 400-579dp give 25dp; 580dp and up give 80dp.
            val pixelDensity: Float = metrics.density
            var padding: Int = (15 * pixelDensity).toInt()
            if ((screenWidthDp >= 400) && (screenWidthDp < 580)) {
                padding = (25 * pixelDensity).toInt()
            }
            if (screenWidthDp >= 580) {
                padding = (80 * pixelDensity).toInt()
            }

            // 4) Apply it as the grid's left/right margins
            val containerParams = stateLayout.getLayoutParams() as MarginLayoutParams
            // Keeps the existing top and bottom margins and replaces only left and right. Calling
            // setLayoutParams makes the grid lay out again with the new values.
            containerParams.setMargins(
                padding,
                containerParams.topMargin,
                padding,
                containerParams.bottomMargin
            )
            stateLayout.setLayoutParams(containerParams)

            // 5) Log the button of the previously selected state, if any
            val selectedButton = buttons.firstOrNull { btn -> btn.getTag() == selectedState }
            selectedButton?.let {
                AppLog.e("setting text to " + it.getText())


            }
        }
    } // onViewCreated

    override fun onDestroyView() {
        // Stops the build coroutine if it is still waiting, so it never adds buttons after the
        // view has been torn down.
        buildJob?.cancel()
        super.onDestroyView()
    }

    private fun onStateButtonClicked(button: MaterialButton?) {


        updateStateButtons(button!!)
    }

    /**
     * Writes the short name under "state" in the "TicketPrefs" file. apply() updates memory at
     * once and writes to disk in the background, and a null selectedState removes the key.
     */
    private fun saveState() {
        val sharedPref =
            requireContext().getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("state", selectedState)
        AppLog.e("saving state: $selectedState")
        editor.apply()
    }


    private fun updateStateButtons(selected: MaterialButton) {
        val colorPrimary: Int =
            ResourcesCompat.getColor(getResources(), R.color.color_selected, null)
        val colorSurface: Int =
            ResourcesCompat.getColor(getResources(), R.color.color_unselected, null)

        val txtSurface: Int =
            ResourcesCompat.getColor(getResources(), R.color.textPrimaryOnSurface, null)


        val childCount = stateLayout.getChildCount()

        // Every button is revisited on each tap, so only buttons whose tag equals the tapped one
        // stay highlighted.
        for (i in 0 until childCount) {
            val child = stateLayout.getChildAt(i) as MaterialButton
            if (child.getTag() == selected.getTag()) {
                child.setBackgroundColor(colorPrimary)
                val selectedTextColor = ResourcesCompat.getColor(getResources(), R.color.color_unselected, null)

                child.setTextColor(selectedTextColor)

                // The button text equals its tag, because both were set from the same short name.
                selectedState = child.getText().toString()
                val stateName =
                    StateRegistry().getStateByShortName(selectedState!!)?.displayName
                AppLog.e("current tag name " + child.getTag())
                currentStateTextView.setText(stateName ?: "")
            } else {
                child.setBackgroundColor(colorSurface)

                child.setTextColor(txtSurface)
            }
        }
        // Saving and enabling Continue happen after the loop on every tap, including a repeat tap
        // on the state already selected.
        saveState()
        continueBtn.setAlpha(1.0f)
        continueBtn.setEnabled(true)
    }
}
