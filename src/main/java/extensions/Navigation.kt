package extensions

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.norneno.presentation.feature.main.activity.MainActivity
import navigation.Router

/** The router of the MainActivity that shows this view. */
fun View.router(): Router = context.mainActivity().router

private tailrec fun Context.mainActivity(): MainActivity =
    this as? MainActivity ?: (this as ContextWrapper).baseContext.mainActivity()
