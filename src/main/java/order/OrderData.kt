package order

import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.google.gson.annotations.SerializedName as c_2

/**
 * An order as the backend takes it: the form's values by field name, the payment, the pre-order
 * date (null: as soon as possible), courier or pickup, the foods by parameter id and count, and the total.
 */
data class OrderData(
    @c_2("fields")
    val fields: Map<String, String>,
    @c_2("payment_id")
    val paymentId: String,
    @c_2("date")
    val preOrderDate: String?,
    @c_2("courier")
    val courier: Boolean,
    @c_2("items")
    val items: Map<Int, Int>,
    @c_2("total")
    val total: Double
)

/**
 * The backend's answer to an order: for an online payment, the payment page and where it ends, or
 * (Google Pay) the 3-D Secure form.
 */
data class OrderResult(
    @c_2("id")
    val id: String,
    @c_2("payment_url")
    val paymentUrl: String?,
    @c_2("url_back")
    val urlBack: UrlBack?,
    @c_2("3ds")
    val d3s: D3S?
)
