package basket

import com.norneno.data.dto.foods.FoodParameter

/**
 * The order being put together. Issue 6 (the menu) owns it; issue 5 wrote only what the bottom bar
 * shows: the lines and their total.
 */
class Basket {

    /** Each chosen food parameter with its count. */
    val lines = mutableListOf<Pair<FoodParameter, Int>>()

    fun total(): Double = lines.sumOf { (parameter, count) -> parameter.cost * count }
}
