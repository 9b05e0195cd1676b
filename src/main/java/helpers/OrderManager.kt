package helpers

import android.content.Context
import android.widget.Toast
import basket.Basket
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.payment.Payment
import order.OrderData
import preferences.AppFlags
import titleitem.FieldModel
import inputs.BaseInputView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Puts the order together from the basket and the order form. */
class OrderManager(private val basket: Basket) {

    /** An order needs something in the basket; the user is told when it is empty. */
    fun isAvailable(context: Context): Boolean {
        if (!basket.isEmpty) return true
        Toast.makeText(context, R.string.error_empty_basket, Toast.LENGTH_SHORT).show()
        return false
    }

    fun createOrder(
        inputs: Map<FieldModel, BaseInputView>,
        payment: Payment,
        preOrderDate: Calendar?,
        total: Double
    ) = OrderData(
        fields = inputs.entries.filter { it.value.textValue.isNotEmpty() }
            .associate { it.key.modelName.name.lowercase() to it.value.textValue },
        paymentId = payment.id,
        preOrderDate = preOrderDate?.let { SimpleDateFormat(AppFlags.API_DATE_FORMAT, Locale.US).format(it.time) },
        courier = !AppFlags.isPickup(),
        items = basket.items(),
        total = total
    )
}
