package favorites

import com.norneno.data.dto.foods.Food

/** The customer's favourite foods by id; every instance reads and changes the same set. */
class FavoriteRepository {

    fun isFavorite(id: Int): Boolean = id in ids

    fun add(food: Food): Boolean = ids.add(food.id)

    fun remove(foodId: Int): Boolean = ids.remove(foodId)

    private companion object {
        val ids = mutableSetOf<Int>()
    }
}
