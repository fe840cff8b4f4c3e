/*
 * Builds the page's view and holds no state; the button's click goes to the host activity through
 * the layout's onClick attribute, not through code here.
 */
package results

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ie.welsavik.powerball.R

/**
 * Last intro page, after the notification choices: its button (android:onClick
 * continueToUpgrade) ends the intro in AppIntroV2.
 */
class IntroNextFragment : Fragment() {

    /**
     * Inflate with a themed context so the layout follows the app theme.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Built on the host activity, so it needs the fragment attached, which holds during
        // onCreateView; the wrapper applies AppTheme over the activity's theme.
        val themedContext: Context = ContextThemeWrapper(
            activity, R.style.AppTheme
        )
        // The cloned inflater carries the themed context, and false leaves attaching the view to
        // the fragment manager.
        return inflater.cloneInContext(themedContext).inflate(
            R.layout.fragment_intro_next, container, false
        )
    }
}
