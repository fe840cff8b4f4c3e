/*
 * Shows the intro screen. It inflates the intro layout under the app theme, and once the view
 * exists it loads animation resources and starts one on each of five images. Nothing is kept
 * between calls; the running animations live only on the view hierarchy.
 */
package app.results

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import ie.welsavik.powerball.R

class AnimatedIntroFragment : Fragment() {

    /**
     * Inflate with a themed context so the layout follows the app theme.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Wrapping the activity in AppTheme and cloning the inflater makes attributes in
        // fragment_intro resolve against that theme even if the host activity uses another.
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val themedContext: Context = ContextThemeWrapper(
            activity, R.style.AppTheme
        )
        val themedInflater = inflater.cloneInContext(themedContext)

        return themedInflater.inflate(
            R.layout.fragment_intro, container, false

        )
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup uses !!, so a layout that lacks any of these ids throws here rather than
        // later at startAnimation.
        val circleImageView = view.findViewById<ImageView>(R.id.big_white_circle)!!
        val creaseImageView = view.findViewById<ImageView>(R.id.card_crease)!!
        val ballImageView = view.findViewById<ImageView>(R.id.green_ball)!!
        val sparkleImageView = view.findViewById<ImageView>(R.id.sparkle)!!
        val ringImageView = view.findViewById<ImageView>(R.id.green_ring)!!

        /* Animations */
        val rotationAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_center)



        val rippleAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.ripple)
        val skewAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.skew_flip)
        val bounceAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.bounce_spring)
        val twinkleAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.twinkle)


        // The pairings: the ring twinkles, the crease
        // ripples, the ball skews and the sparkle bounces.
        ringImageView.startAnimation(twinkleAnimation)
        creaseImageView.startAnimation(rippleAnimation)
        ballImageView.startAnimation(skewAnimation)
        sparkleImageView.startAnimation(bounceAnimation)
        // The circle is given the same Animation instance already started on the crease, not a
        // freshly loaded one.
        circleImageView.startAnimation(rippleAnimation)






    }
}
