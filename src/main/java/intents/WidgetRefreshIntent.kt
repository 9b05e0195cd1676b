/*
 * Makes a PendingIntent that, when sent, delivers to TimeOrderAppWidget the widget's id and an
 * update flag.
 */
package intents

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.norneno.presentation.feature.widget.TimeOrderAppWidget

/** The broadcast that makes one order widget reload (its id and UPDATE_APPWIDGET). */
object WidgetRefreshIntent {

    fun create(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, TimeOrderAppWidget::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            .putExtra("UPDATE_APPWIDGET", true)
        // Using the widget id as the request code keeps one pending intent per widget, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getBroadcast(context, appWidgetId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
