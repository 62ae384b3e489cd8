/*
 * Builds each custom view under Robolectric from a hand-made attribute set, themed with the app
 * theme, and checks what the view shows or reports right after it is constructed. The attrs helper
 * turns pairs of attribute id and string value into an AttributeSet, and the custom-view tests
 * construct their views from it. The last two tests cover the debounced text listener and
 * dismissKeyboard extensions; they rely on the main looper's clock, which moves only when its
 * shadow is idled by hand.
 */
package app.common

import android.app.Application
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.bribevan.R
import com.bribevan.custom_views.CategoryButton
import com.bribevan.custom_views.CheckableImageView
import com.bribevan.custom_views.CollapsibleGroupLayout
import com.bribevan.custom_views.chat.AvatarImageView
import com.bribevan.custom_views.navigation_drawer.NavigationItem
import com.bribevan.custom_views.swipereveallayout.SwipeRevealLayoutTwoEdges
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The custom views read their own attributes by position, so these check that the declared
 * styleables keep the order the views read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreViewsTest {
    /**
     * The views are built outside any activity, so the app theme is supplied by wrapping the
     * application context rather than by a window.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.AppTheme)

    /**
     * Values are XML-style strings such as "3" or "true"; with no pairs the set is empty and each
     * view falls back to its own defaults.
     */
    private fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    @Test
    fun categoryButtonShowsItsNumberAndUpperCasedLabelUntilDone() {
        // Without textAllCaps the label is expected upper-cased, and while the step is not done
        // its position is written into the icon text.
        val step = CategoryButton(context, attrs(android.R.attr.text to "Cargo", R.attr.position to "3"))
        assertEquals("CARGO", step.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("3", step.findViewById<TextView>(R.id.icon).text.toString())

        // With done set, the icon text is cleared even though a position is given, textAllCaps
        // false keeps the label's case, and getPosition still returns 3 from the attribute.
        val done = CategoryButton(context, attrs(android.R.attr.text to "Cargo", android.R.attr.textAllCaps to "false",
            R.attr.done to "true", R.attr.position to "3"))
        assertEquals("Cargo", done.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("", done.findViewById<TextView>(R.id.icon).text.toString())
        assertEquals(3, done.getPosition())
    }

    @Test
    fun collapsibleGroupLayoutReadsTitlePositionAndDone() {
        // The title comes back from getTitle unchanged, and the position shows as the icon text,
        // as on CategoryButton.
        val group = CollapsibleGroupLayout(context, attrs(android.R.attr.text to "Ports", R.attr.position to "2"))
        assertEquals("Ports", group.getTitle())
        assertEquals("2", group.findViewById<TextView>(R.id.icon).text.toString())

        // No position is passed here, so only the effect of done, an empty icon text, is checked.
        val done = CollapsibleGroupLayout(context, attrs(android.R.attr.text to "Ports", R.attr.done to "true"))
        assertEquals("", done.findViewById<TextView>(R.id.icon).text.toString())
    }

    @Test
    fun checkableImageViewStartsCheckedFromItsAttribute() {
        // android:checked is read in the constructor, so the view starts checked without any call
        // to setChecked.
        assertTrue(CheckableImageView(context, attrs(android.R.attr.checked to "true")).isChecked)
    }

    @Test
    fun swipeRevealLayoutReadsEdgeAndFlingVelocity() {
        // The edge name "left" is expected back as 1 from dragEdge, and flingVelocity lands in
        // minFlingVelocity unchanged.
        val layout = SwipeRevealLayoutTwoEdges(context, attrs(R.attr.dragEdge to "left", R.attr.flingVelocity to "500"))
        assertEquals(1, layout.dragEdge)
        assertEquals(500, layout.minFlingVelocity)
        // Without attributes both side edges are used.
        assertEquals(3, SwipeRevealLayoutTwoEdges(context, attrs()).dragEdge)
    }

    @Test
    fun navigationItemHeaderTapCollapsesAndHidesChildren() {
        // The child is added after construction and still counts as content: one click on the head
        // view collapses the item and sets that child to GONE.
        val item = NavigationItem(context, attrs(R.attr.indicatorEnabled to "true"))
        val child = View(context).also { item.addView(it) }
        item.findViewById<View>(R.id.head).performClick()
        assertTrue(item.isCollapsed)
        assertEquals(View.GONE, child.visibility)
    }

    @Test
    fun avatarMeasuredWithoutLimitsBeforeItsFirstDrawTakesRoom() {
        // UNSPECIFIED in both directions gives the view no size limit, and the test expects a
        // positive width from the name attribute alone, before any draw has happened.
        val avatar = AvatarImageView(context, attrs(R.attr.avatarName to "Lars Nielsen"))
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        avatar.measure(unspecified, unspecified)
        assertTrue(avatar.measuredWidth > 0)
    }

    @Test
    fun debouncedTextListenerDeliversTheSameTextArrivingAgainDuringItsDelay() {
        val delivered = mutableListOf<String>()
        val field = AppCompatEditText(context)
        // The listener waits 300 ms after a change; the main looper's clock moves only through the
        // idleFor calls below, so the timing is exact.
        field.addDebouncedTextListener(300) { delivered += it }
        field.setText("Nordic Star")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The same text arrives again 100 ms in, inside the delay, and the looper then runs to 400
        // ms: exactly one delivery is expected, neither none nor two.
        field.setText("Nordic Star")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf("Nordic Star"), delivered)
    }

    @Test
    fun dismissKeyboardWithNothingFocusedLeavesTheKeyboardHidden() {
        // setup takes the activity through create, start and resume with no view focused, so
        // dismissKeyboard runs with currentFocus null and must leave the soft input hidden.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertNull(activity.currentFocus)
        activity.dismissKeyboard()
        assertFalse(shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible)
    }
}
