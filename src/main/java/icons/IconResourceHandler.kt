package icons

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R

/** Keeps the icon resource an image view shows, as its tag R.id.icon_resource. */
object IconResourceHandler {
    fun onSetImageResource(view: ImageView, @DrawableRes resId: Int) {
        view.setTag(R.id.icon_resource, resId)
    }
}
