package extensions

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.google.android.material.appbar.AppBarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import android.graphics.drawable.GradientDrawable
import android.graphics.Color

/** The child with this id, looked up on first use (after the layout is inflated). */
fun <T : View> View.bindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id)!! }

/** The view helpers as members, for Java-style calls such as `ViewExtensions.bindView(this, id)`. */
object ViewExtensions {
    fun <T : View> bindView(view: View, @IdRes id: Int): Lazy<T> = view.bindView(id)

    fun setTextStyle(textView: TextView, @StyleRes styleRes: Int) = textView.applyTextAppearance(styleRes)
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE or GONE. */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.isDisplayed(): Boolean = visibility == View.VISIBLE

val Context.isRtl: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun View.playClickFeedback() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** 0 means no style and leaves the text as it is. */
fun TextView.applyTextAppearance(@StyleRes styleRes: Int) {
    if (styleRes != 0) TextViewCompat.setTextAppearance(this, styleRes)
}

fun AppBarLayout.appBarBehavior(): AppBarLayout.Behavior? =
    (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior

fun RecyclerView.Adapter<*>.isEmptyAdapter(): Boolean = itemCount == 0

fun <T> List<T>?.isNotEmptyList(): Boolean = !isNullOrEmpty()

/** A round background of [color] raised by [shadow] px; [radius] rounds its corners, [border] draws its edge. */
fun View.setShadow(radius: Int, shadow: Int, border: Boolean, color: Int) {
    background = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(color)
        if (border) setStroke(1, Color.LTGRAY)
    }
    elevation = shadow.toFloat()
}

fun View.setMinHeightDp(dp: Int) {
    minimumHeight = context.dpToPx(dp)
}
