/*
 * Gives every RecyclerView item the same fixed offsets, in pixels, on each side.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The same space around every item. */
class SpaceItemDecoration(
    private val top: Int,
    private val left: Int,
    private val bottom: Int,
    private val right: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right, bottom, so the constructor's top-first order is
        // remapped here.
        outRect.set(left, top, right, bottom)
    }
}
