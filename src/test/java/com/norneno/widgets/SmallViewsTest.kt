/*
 * Exercises the small custom views one at a time: the icon-and-date text, the login button, the
 * notification divider, the shadow button, the underlined text, the arrows, the loading item, the
 * recycler inside a drawer and the height-capped linear layout. Each test builds its view in code
 * with attributes from attrs() and reads its children back by id. Where a view needs it, the test
 * calls onFinishInflate itself. idle() advances the main looper's clock so that animations run to
 * their end before the state is checked.
 */
package com.norneno.widgets

import android.content.res.ColorStateList
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.DownArrowView
import com.norneno.presentation.base.view.FSLinearLayout
import com.norneno.presentation.base.view.FSRecyclerView
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.LoadingItemView
import com.norneno.presentation.base.view.LoginButtonView
import com.norneno.presentation.base.view.NotificationVerticalDividerView
import com.norneno.presentation.base.view.ShadowNotifyButton
import com.norneno.presentation.base.view.UnderlineTextView
import drawer.DrawerLayout
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widgets.CountView

@RunWith(RobolectricTestRunner::class)
class SmallViewsTest {

    private val activity = themedActivity()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun iconDateTextViewAppliesItsLayoutAttributesAndTexts() {
        val view = IconDateTextView(activity, attrs(
            R.attr.iconDateIcon to "@drawable/ic_plus", R.attr.iconDateIconColor to "@color/color_primary",
            R.attr.iconDateIconPosition to "end", R.attr.iconDateIconSpacing to "12px",
            R.attr.iconDateEllipsize to "middle", R.attr.iconDateMaxLines to "2"))
        // Built in code, the view is never inflated, so the hook that follows inflation is called
        // by hand before its children are read.
        view.finishInflate()
        val icon = view.findViewById<ImageView>(R.id.custom_icon_date_icon)
        val date = view.findViewById<TextView>(R.id.custom_icon_date_text)

        // The icon's resource id is kept as a tag under icon_resource, which the test reads
        // instead of comparing drawables.
        assertEquals(R.drawable.ic_plus, icon.getTag(R.id.icon_resource))
        val primary = ContextCompat.getColor(activity, R.color.color_primary)
        assertEquals(PorterDuffColorFilter(primary, PorterDuff.Mode.MULTIPLY), icon.colorFilter)
        // With the icon at the end, the date text aligns to the parent's start, and the 12px
        // spacing becomes its end margin.
        val params = date.layoutParams as RelativeLayout.LayoutParams
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.ALIGN_PARENT_START])
        assertEquals(12, params.marginEnd)
        assertEquals(TextUtils.TruncateAt.MIDDLE, date.ellipsize)
        assertEquals(2, date.maxLines)

        // The date is formatted as day.month.year with a 24-hour time. A null text then leaves it
        // untouched, while a string resource replaces it.
        view.setDate(Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 30) }.time)
        assertEquals("05.03.2024 14:30", date.text.toString())
        view.setText(null as String?)
        assertEquals("05.03.2024 14:30", date.text.toString())
        view.setText(R.string.counter_basket)
        assertEquals("Add", date.text.toString())

        // Without an icon attribute the icon is GONE until setIcon shows it.
        val bare = IconDateTextView(activity, attrs())
        val bareIcon = bare.findViewById<ImageView>(R.id.custom_icon_date_icon)
        assertEquals(View.GONE, bareIcon.visibility)
        bare.setIcon(R.drawable.ic_minus)
        assertEquals(View.VISIBLE, bareIcon.visibility)
    }

    @Test
    fun loginButtonShowsItsContentAndPassesClicks() {
        val button = LoginButtonView(activity)
        button.finishInflate()
        var clicks = 0
        button.clickListener = { clicks++ }
        // Given only a text, the icon view stays GONE.
        button.setContent(text = R.string.counter_basket)
        assertEquals("Add", button.findViewById<TextView>(R.id.login_button_text).text.toString())
        assertEquals(View.GONE, button.findViewById<View>(R.id.login_button_icon).visibility)

        val background = button.findViewById<View>(R.id.login_button_background)
        // The background colour resource becomes the background view's tint list, compared by its
        // default colour.
        button.setContent(backgroundColor = R.color.grey, icon = R.drawable.ic_plus, text = R.string.counter_basket)
        assertEquals(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.grey)).defaultColor,
            background.backgroundTintList!!.defaultColor)
        background.performClick()
        // Disabling the button dims it to 0.4 and its background stops passing clicks, so only one
        // of the two clicks is counted.
        button.isEnabled = false
        background.performClick()
        assertEquals(1, clicks)
        assertEquals(0.4f, button.alpha)
    }

    @Test
    fun notificationDividerHoldsOneLeftViewAndUppercaseText() {
        val view = NotificationVerticalDividerView(activity)
        view.finishInflate()
        assertTrue(view.findViewById<View>(R.id.notification_background).background is GradientDrawable)
        val left = view.findViewById<FrameLayout>(R.id.left_side)
        view.setLeftIcon(R.drawable.ic_plus)
        assertTrue(left.getChildAt(0) is ImageView)
        // The left side holds one view: setting a count replaces the icon with a CountView rather
        // than adding one beside it.
        view.setLeftCount(5)
        assertEquals(1, left.childCount)
        assertEquals("5", (left.getChildAt(0) as CountView).text.toString())

        val right = view.findViewById<TextView>(R.id.right_side)
        view.setRightText("new order")
        // The right text is uppercased, and a null keeps the text already shown.
        view.setRightText(null)
        assertEquals("NEW ORDER", right.text.toString())
    }

    @Test
    fun shadowNotifyButtonSetsTextsAndHidesItsButton() {
        val view = ShadowNotifyButton(activity)
        val title = view.findViewById<TextView>(R.id.shadow_title)
        val button = view.findViewById<TextView>(R.id.shadow_button)
        view.setTextResources(R.string.counter_basket, R.string.counter_basket)
        assertEquals("Add", button.text.toString())
        // Here a null button text clears the button to an empty string, unlike the divider's right
        // text.
        view.setTexts("Not found", null)
        assertEquals("Not found", title.text.toString())
        assertEquals("", button.text.toString())
        var clicked = false
        view.setOnButtonClickListener { clicked = true }
        button.performClick()
        // Hiding the button makes it GONE; the click made before it was hidden still counts.
        view.setButtonVisibility(false)
        assertEquals(true, clicked)
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun underlineTextViewUnderlinesTheWholeText() {
        val view = UnderlineTextView(activity)
        view.text = "Terms"
        // The whole five-character text carries exactly one UnderlineSpan, and that span ends at
        // the text's end.
        val spans = (view.text as Spanned).getSpans(0, 5, UnderlineSpan::class.java)
        assertEquals(5, (view.text as Spanned).getSpanEnd(spans.single()))
    }

    @Test
    fun arrowsRotateAndTheDownArrowTipTravels() {
        val arrow = ArrowView(activity)
        // setRotationArrow jumps straight to 90 degrees, while animateArrow(false) needs looper
        // time to come back to 0.
        arrow.setRotationArrow(true)
        assertEquals(90f, arrow.rotation)
        arrow.animateArrow(false)
        idle(400)
        assertEquals(0f, arrow.rotation)

        val down = DownArrowView(activity)
        // The arrow first gets a 100 by 100 frame so its paths have a size to work in. leftPath is
        // private, so it is read by reflection. After the animation, its lowest point sits at 90.
        down.layout(0, 0, 100, 100)
        down.setupProgressAnimation()
        down.startAnimation()
        idle(400)
        val bounds = RectF()
        (DownArrowView::class.java.getDeclaredField("leftPath").apply { isAccessible = true }.get(down) as Path)
            .computeBounds(bounds, true)
        assertEquals(90f, bounds.bottom)
    }

    @Test
    fun loadingItemPassesClicksToItsCallback() {
        val view = LoadingItemView(activity)
        var clicked = false
        view.setListener { clicked = true }
        view.performClick()
        // getView returns the view itself.
        assertSame(view, view.getView())
        assertTrue(clicked)
    }

    @Test
    fun recyclerLocksTheDrawerDuringAGesture() {
        val drawer = DrawerLayout(activity)
        val recycler = FSRecyclerView(activity, attrs())
        drawer.addView(recycler)
        // The recycler is placed inside the drawer, and the drawer into the activity, before any
        // touch event is sent.
        activity.setContentView(drawer)

        // A down event locks the drawer's start edge closed for the gesture, and the up event
        // unlocks it again.
        recycler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        recycler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    @Test
    fun linearLayoutCapsItsHeight() {
        val layout = FSLinearLayout(activity, attrs())
        layout.addView(View(activity), LinearLayout.LayoutParams(100, 500))
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        // With no cap, the layout measures to its 500px child under an unspecified height; setting
        // maxHeight to 100 cuts the next measure to 100.
        assertEquals(500, layout.measuredHeight)
        layout.maxHeight = 100
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        assertEquals(100, layout.measuredHeight)
    }
}
