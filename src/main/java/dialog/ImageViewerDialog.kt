/*
 * Shows a food image full size in a dialog fragment, loaded by Glide from a URL.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide

/** A food's image, full size, in a dialog. */
class ImageViewerDialog(private val manager: FragmentManager, private val url: String) : DialogFragment() {

    /**
     * Shows the dialog through the manager given at construction, under the tag "image_viewer".
     */
    fun show() = show(manager, "image_viewer")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        // Glide bound to the fragment ties the load to its lifecycle.
        Glide.with(this).load(url).into(image)
        return Dialog(requireContext()).apply { setContentView(image) }
    }
}
