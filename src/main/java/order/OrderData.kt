package order

import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.google.gson.annotations.SerializedName

/**
 * An order as the backend takes it: the form's values by field name, the payment, the pre-order
 * date (null: as soon as possible), courier or pickup, the foods by parameter id and count, and the total.
 */
data class OrderData(
    @SerializedName("fields")
    val fields: Map<String, String>,
    @SerializedName("payment_id")
    val paymentId: String,
    @SerializedName("date")
    val preOrderDate: String?,
    @SerializedName("courier")
    val courier: Boolean,
    @SerializedName("items")
    val items: Map<Int, Int>,
    @SerializedName("total")
    val total: Double
)

/**
 * The backend's answer to an order: for an online payment, the payment page and where it ends, or
 * (Google Pay) the 3-D Secure form.
 */
data class OrderResult(
    @SerializedName("id")
    val id: String,
    @SerializedName("payment_url")
    val paymentUrl: String?,
    @SerializedName("url_back")
    val urlBack: UrlBack?,
    @SerializedName("3ds")
    val d3s: D3S?
)
