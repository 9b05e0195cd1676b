package basket

import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter

/**
 * What the customer is ordering: a count per food parameter, so two sizes of one food are two lines.
 */
class Basket {

    private class Line(val parameter: FoodParameter, var count: Int)

    private val lines = linkedMapOf<Int, Line>()

    val isEmpty: Boolean get() = lines.isEmpty()

    /** Told after every change, e.g. to show the new total in the main menus. */
    var onChanged: (() -> Unit)? = null

    /** One more of the food's chosen parameter. */
    fun add(food: Food) {
        val parameter = food.chosenParameter
        lines.getOrPut(parameter.parameterId) { Line(parameter, 0) }.count++
        onChanged?.invoke()
    }

    /** One less of the food's chosen parameter; a line that reaches zero goes. */
    fun remove(food: Food) {
        val id = food.chosenParameterId
        val line = lines[id] ?: return
        if (--line.count == 0) lines.remove(id)
        onChanged?.invoke()
    }

    /** Empties it once an order is taken. */
    fun clear() {
        lines.clear()
        onChanged?.invoke()
    }

    fun countFor(parameterId: Int): Int = lines[parameterId]?.count ?: 0

    /** Large screens show one counter per parameter too. */
    fun countForLargeScreen(parameterId: Int): Int = countFor(parameterId)

    /** All units of all lines. */
    fun getCount(): Int = lines.values.sumOf { it.count }

    /** The lines' prices with modifiers times their counts, after the special offers' discounts or before them. */
    fun total(withDiscount: Boolean = true): Double =
        lines.values.sumOf { it.parameter.getCalculatedPrice(withOfferDiscount = !withDiscount) * it.count }

    /** The count of each line by its food parameter's id, as an order sends them. */
    fun items(): Map<Int, Int> = lines.mapValues { it.value.count }
}
