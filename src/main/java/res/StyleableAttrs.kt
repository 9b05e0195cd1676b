package res

import com.NorneNo.NNSakura.R

/** The attributes the base views read, by index (declared in res/values/attrs.xml). */
object StyleableAttrs {
    val BaseTextView: IntArray = R.styleable.BaseTextView
    val BaseEditText: IntArray = R.styleable.BaseEditText
    val BaseImageView: IntArray = R.styleable.BaseImageView
    val ICON_DATE_TEXT_VIEW: IntArray = R.styleable.IconDateTextView
    val IndicatorCounterView: IntArray = R.styleable.IndicatorCounterView
}
