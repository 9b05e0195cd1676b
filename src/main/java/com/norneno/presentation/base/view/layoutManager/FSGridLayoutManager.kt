/*
 * A GridLayoutManager with the given span count, adding nothing of its own.
 */
package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class FSGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
