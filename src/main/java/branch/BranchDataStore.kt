package branch

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import delivery.DeliveryTerms
import delivery.PickupTerms
import offers.SpecialOffer

/** The branch's menu as the backend sends it. */
class BranchData(
    @SerializedName("categories") val categories: List<CategoryFood> = emptyList(),
    @SerializedName("labels") val labels: List<Label> = emptyList(),
    @SerializedName("special_offers") val specialOffers: List<SpecialOffer> = emptyList(),
    @SerializedName("delivery") val delivery: DeliveryTerms = DeliveryTerms(),
    @SerializedName("pickup") val pickup: PickupTerms = PickupTerms()
) {
    /** The foods of all categories and subcategories, in menu order. */
    fun getItems(): List<Food> = categories.flatMap { category ->
        category.foods.orEmpty() + category.subCategories.orEmpty().flatMap { it.foods.orEmpty() }
    }
}

/** The menu last loaded. */
object BranchDataStore {

    private var data: BranchData? = null

    fun getBranchData(): BranchData? = data

    /** Keeps the menu, each food given the labels its ids name. */
    fun save(branchData: BranchData) {
        branchData.getItems().forEach { food ->
            food.labels = branchData.labels.filter { it.id in food.labelsId.orEmpty() }
        }
        data = branchData
    }
}
