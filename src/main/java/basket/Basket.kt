package basket

import com.norneno.data.dto.foods.FoodParameter

/**
 * The foods chosen in the menu: a count per food parameter.
 */
class Basket {

    val counts = linkedMapOf<FoodParameter, Int>()

    fun total(): Double = counts.entries.sumOf { (parameter, count) -> parameter.getCalculatedPrice() * count }
}
