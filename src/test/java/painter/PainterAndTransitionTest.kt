/*
 * Tests two unrelated pieces through hand-built fakes. The first measures ContentPainterModifier
 * over a recording Measurable, so the list of constraints it was handed shows the size chosen for
 * each painter and incoming bound. It then checks how fitModeOf maps two ContentScale values onto
 * coil's Scale. The second feeds TimedTransitionAction's factory actions from different DataSource
 * values and captures whatever its transition sends to a TransitionRegistry. Nothing is shared
 * between the tests.
 */
package painter

import action.MemoryActionType
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import app.lottery2.Game
import coil.decode.DataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import request.TransitionRequest
import transition.TimedTransitionAction
import transition.TransitionRegistry

class PainterAndTransitionTest {

    @Test
    fun contentIsMeasuredAtLeastAsLargeAsTheScaledPainter() {
        // A 2:1 painter, 100 wide and 50 high, so any scaling shows on both sides.
        val painter = object : Painter() {
            override val intrinsicSize = Size(100f, 50f)
            override fun DrawScope.onDraw() {}
        }
        val modifier = ContentPainterModifier(painter, Alignment.Center, ContentScale.Fit, 1f, null)
        val measured = mutableListOf<Constraints>()
        val content = object : Measurable {
            override val parentData: Any? = null
            override fun measure(constraints: Constraints): Placeable {
                measured += constraints
                return object : Placeable() {
                    /**
                     * Taking the smallest allowed size makes each recorded minimum exactly what
                     * the modifier asked the content for.
                     */
                    init { measuredSize = IntSize(constraints.minWidth, constraints.minHeight) }
                    override fun get(alignmentLine: AlignmentLine) = AlignmentLine.Unspecified
                    override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: (GraphicsLayerScope.() -> Unit)?) {}
                }
            }
            override fun minIntrinsicWidth(height: Int) = 0
            override fun maxIntrinsicWidth(height: Int) = 0
            override fun minIntrinsicHeight(width: Int) = 0
            override fun maxIntrinsicHeight(width: Int) = 0
        }
        val scope = object : MeasureScope {
            override val density = 1f
            override val fontScale = 1f
            override val layoutDirection = LayoutDirection.Ltr
        }
        with(modifier) {
            // With no minimum in the bounds, the recorded minimum is the painter's own 100x50.
            scope.measure(content, Constraints(maxWidth = 400, maxHeight = 400))
            // A fixed width of 200 doubles the 2:1 painter, giving 200x100.
            scope.measure(content, Constraints(minWidth = 200, maxWidth = 200, maxHeight = 400))
        }
        val empty = object : Painter() {
            override val intrinsicSize = Size(0f, 0f)
            override fun DrawScope.onDraw() {}
        }
        with(ContentPainterModifier(empty, Alignment.Center, ContentScale.Fit, 1f, null)) {
            // A painter with no size is not scaled: the expected minimum is the fixed 200 width
            // and the full 400 height.
            scope.measure(content, Constraints(minWidth = 200, maxWidth = 200, maxHeight = 400))
        }
        assertEquals(listOf(100 to 50, 200 to 100, 200 to 400), measured.map { it.minWidth to it.minHeight })
        assertEquals(coil.size.Scale.FIT, fitModeOf(ContentScale.Inside))
        assertEquals(coil.size.Scale.FILL, fitModeOf(ContentScale.Crop))
    }

    @Test
    fun memoryActionsNotFromTheMemoryCacheRunATimedTransition() {
        val sent = mutableListOf<TransitionRequest>()
        val registry = object : TransitionRegistry {
            override fun currentTarget() = "results"
            override fun onMemoryTransition(request: TransitionRequest) { sent += request }
            override fun onSwitchTransition(request: TransitionRequest) { sent += request }
        }
        // Builds an action whose cacheType is the given source; everything else is fixed.
        fun action(from: DataSource) = object : MemoryActionType {
            override val game = Game.MEGAMILLIONS
            override fun actionName() = "reveal"
            override val isRestorable = true
            override val cacheType = from
        }
        // The 300 and true given here come back unchanged in the request expected below.
        val factory = TimedTransitionAction.TimedTransitionFactory(300, true)
        // An action served from the memory cache gets no transition at all.
        assertNull(factory.create(registry, action(DataSource.MEMORY_CACHE)))
        factory.create(registry, action(DataSource.DISK))!!.run()
        // Both registry callbacks add to one list, so this checks that exactly one request was
        // sent, carrying the registry's current target and the action's name, not which callback
        // received it.
        assertEquals(listOf(TransitionRequest("results", "reveal", "mega", 300, false, true)), sent)
    }
}
