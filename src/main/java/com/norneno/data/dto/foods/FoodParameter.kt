/*
 * Describes one priced variant of a food item: its cost, bonuses, modifier groups and any cart
 * special offers attached to it. It is read from JSON, passed through Android parcels and copied
 * with clone. Its price methods add up the cost of the selected modifiers, multiplied by each
 * modifier's count. When special offers are present, their percent discounts are subtracted from
 * the base cost. The modifier lists are cloned on assignment and in clone, so copies do not share
 * modifier state.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.cart.CartSpecialOffer
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.text.DecimalFormat
import utils.CollectionUtils
import preferences.AppFlags

class FoodParameter : Macros, Cloneable, Parcelable {

    @SerializedName("description")
    var description: String? = null

    @SerializedName("cost")
    var cost: Double = 0.toDouble()

    @SerializedName("old_cost")
    var oldCost: Double = 0.toDouble()

    @SerializedName("bonuses")
    var bonuses: Double = 0.toDouble()

    @SerializedName("id")
    var parameterId: Int = 0

    @SerializedName("vendor_code")
    var vendorCode: String? = null

    @SerializedName("modifiers_groups_ids")
    var modifiersGroupsId: List<Int>? = null

    /**
     * The setter stores clones of the given groups, so later changes to the caller's objects do
     * not change this parameter.
     */
    var categoryModifiers: List<CategoryModifiers> = emptyList()
        get() = field
        set(value) {
            field = value.map(CategoryModifiers::clone)
        }

    /**
     * Only this class can replace the list; other code changes it through addSpecialOffers and
     * clearItemOffers.
     */
    var specialOffers = mutableListOf<CartSpecialOffer>()
        private set

    val isHaveModifiers: Boolean
        get() = CollectionUtils.hasItems(categoryModifiers)

    val isRequiredModifiers: Boolean
        get() = when {

            !isHaveModifiers -> false
            else -> categoryModifiers.any { it.isRequired }
        }

    /**
     * Adds up the hash codes of modifiers whose count is above zero, so modifiers that are not
     * selected do not change the hash.
     */
    val modifiersHash: Int
        get() = categoryModifiers
            .flatMap { it.modifiers.orEmpty() }
            .asSequence()
            .filter { it.count > 0 }
            .sumBy { it.hashCode() }

    /**
     * Total number of selected modifier units across all groups; a modifier with count 2 adds 2.
     */
    val modifiersCount: Int
        get() = when {

            !isHaveModifiers -> 0

            else -> categoryModifiers
                .map(CategoryModifiers::modifiers)
                .sumBy { it.orEmpty().sumBy(Modifier::count) }
        }

    val fullDescription: String
        get() = description.orEmpty().trim()

    /**
     * With offers present, this calls the withOfferDiscount branch with no modifiers, which
     * returns plain cost, so the old price shown is the base cost. Without offers it is the
     * server-supplied oldCost.
     */
    val calculatedOldPrice: Double
        get() = if (specialOffers.isEmpty()) {
            oldCost
        } else {
            getCalculatedPrice(withModifiers = false, withOfferDiscount = true)
        }

    constructor() : super()

    /**
     * Добавляет спешл оффер в "Корзине"
     */
    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        specialOffers.add(cartSpecialOffer)
    }

    /**
     * Очищает список спешл оферов у параметра "Продукта"
     */
    fun clearItemOffers() {
        specialOffers.clear()
    }

    /**
     * Возвращает стоимость продукта с ценой модификаторов с учетом скидки по спешл офферу если считать старую цену
     */
    fun getCalculatedPrice(
        withModifiers: Boolean = true,
        withOfferDiscount: Boolean = false
    ): Double {

        // Each modifier's price is multiplied by its count; with two sauces at 15.0 and count 1,
        // this is 30.0.
        val modifiersCost = categoryModifiers.flatMap { it.modifiers.orEmpty() }.fold(0.0) { acc, modifier ->
            acc + modifier.getCalculatedPrice(this, withOfferDiscount) * modifier.count
        }

        return when {

            // With no offers, both flags other than withModifiers are ignored.
            specialOffers.isEmpty() -> if (withModifiers) cost + modifiersCost else cost
            else -> {

                // Only offers marked showInOldPrice are summed. Each discount is a percentage of
                // the base cost only, rounded with the app's price scale and rounding mode before
                // it is added in BigDecimal.
                val totalOfferPercentValue = specialOffers
                    .filter(CartSpecialOffer::showInOldPrice)
                    .fold(BigDecimal.valueOf(0)) { acc, cartSpecialOffer ->

                        val discountValue = BigDecimal(
                            (cartSpecialOffer.discountAmount / 100 * cost).toString()
                        )

                        val scaledDiscountValue = discountValue.setScale(
                            AppFlags.getPriceScale(),
                            AppFlags.getRoundMode()
                        )

                        acc + scaledDiscountValue
                    }.toDouble()

                when {

                    // Gives the undiscounted price; calculatedOldPrice depends on this branch.
                    withOfferDiscount -> {

                        cost + if (withModifiers) {
                            modifiersCost
                        } else {
                            0.0
                        }
                    }

                    else -> {

                        // The discount is taken from the total, including modifiers, and the
                        // result is clamped at zero so a large discount never gives a negative
                        // price.
                        val price = (if (withModifiers) cost + modifiersCost else cost) - totalOfferPercentValue

                        val priceValue = (
                            if (price < 0) {
                                0.0
                            } else {
                                price
                            }
                            )

                        val newStringValue = DecimalFormat("#.##").apply {
                            isDecimalSeparatorAlwaysShown = false
                        }
                            .format(priceValue)
                            .replace(',', '.')

                        newStringValue.toDouble()
                    }
                }
            }
        }
    }

    /**
     * Same as getCalculatedPrice but for recount units. With isModifiersSeparate, modifiers are
     * charged per unit; otherwise they are charged once. With cost 100, recount 3 and
     * modifiersCost 20, the result is 360 or 320.
     */
    fun getCalculatedPriceFull(
        recount: Int,
        withModifiers: Boolean = true,
        withOfferPercentDiscount: Boolean = false,
        isModifiersSeparate: Boolean
    ): Double {

        var modifiersCost = categoryModifiers.flatMap { it.modifiers.orEmpty() }.fold(0.0) { acc, modifier ->
            acc + modifier.getCalculatedPrice(this, withOfferPercentDiscount) * modifier.count
        }

        return when {

            specialOffers.isEmpty() -> {

                if (withModifiers) {
                    getPriceWithMultipliers(recount, cost, modifiersCost, isModifiersSeparate)
                } else {
                    getPriceWithoutMultipliers(recount, cost)
                }
            }

            else -> {

                val totalOfferPercentValue = specialOffers
                    .filter(CartSpecialOffer::showInOldPrice)
                    .fold(BigDecimal.valueOf(0)) { acc, cartSpecialOffer ->

                        val discountValue = BigDecimal(
                            (cartSpecialOffer.discountAmount / 100 * cost).toString()
                        )

                        val scaledDiscountValue = discountValue.setScale(
                            AppFlags.getPriceScale(),
                            AppFlags.getRoundMode()
                        )

                        acc + scaledDiscountValue
                    }.toDouble()

                when {

                    // In this branch the modifiers are left out whatever withModifiers says.
                    withOfferPercentDiscount -> cost * recount

                    else -> {

                        // Here the discount is taken per unit, before multiplying by recount.
                        // Unlike getCalculatedPrice, the result is not rounded to two decimals.
                        val price = (cost - totalOfferPercentValue) * recount + when {
                            withModifiers -> if (isModifiersSeparate) {
                                modifiersCost * recount
                            } else {
                                modifiersCost
                            }
                            else -> 0.0
                        }

                        if (price < 0) {
                            0.0
                        } else {
                            price
                        }
                    }
                }
            }
        }
    }

    private fun getPriceWithoutMultipliers(recount: Int, cost: Double) = cost * recount

    private fun getPriceWithMultipliers(
        recount: Int,
        cost: Double,
        modifiersCost: Double,
        isModifiersSeparate: Boolean
    ) = cost * recount + if (isModifiersSeparate) {
        modifiersCost * recount
    } else {
        modifiersCost
    }

    /**
     * Resets every modifier through clearCount; the groups themselves stay in place.
     */
    fun clearModifiers() {

        if (!isHaveModifiers) return

        categoryModifiers
            .flatMap { it.modifiers.orEmpty() }
            .forEach { it.clearCount() }
    }

    /**
     * When the inherited count drops to zero, the selected modifiers are cleared too, so a
     * re-added item starts with no selection.
     */
    override fun decCount() {

        super.decCount()

        if (count == 0) {
            clearModifiers()
        }
    }

    /**
     * vendorCode and modifiersGroupsId do not take part in equality.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FoodParameter

        if (description != other.description) return false
        if (cost != other.cost) return false
        if (oldCost != other.oldCost) return false
        if (bonuses != other.bonuses) return false
        if (parameterId != other.parameterId) return false
        if (categoryModifiers != other.categoryModifiers) return false
        if (specialOffers != other.specialOffers) return false

        return true
    }

    /**
     * The modifier part uses modifiersHash, so it depends only on modifiers with a positive count.
     * Offer hashes are summed, which makes the result independent of offer order.
     */
    override fun hashCode(): Int {
        var result = description?.hashCode() ?: 0
        result = 31 * result + cost.hashCode()
        result = 31 * result + oldCost.hashCode()
        result = 31 * result + bonuses.hashCode()
        result = 31 * result + parameterId
        result = 31 * result + modifiersHash
        result = specialOffers.fold(31 * result) { acc, spec ->
            acc + spec.hashCode()
        }
        return result
    }

    /**
     * "Блюдо с выбранными модификаторами(или без) равно ли переданному блюду"
     *
     * @param parameter блюдо для сравнения с текущим
     */
    fun sameWithParameter(parameter: FoodParameter): Boolean {

        // The order of checks matters: different ids never match; two items with no modifiers
        // match; if only one side has modifiers, they do not match.
        if (parameterId != parameter.parameterId) return false

        if (!parameter.isHaveModifiers && !isHaveModifiers) return true

        if (
            !isHaveModifiers && parameter.isHaveModifiers ||
            !parameter.isHaveModifiers && isHaveModifiers
        ) {
            return false
        }

        val modifiers = categoryModifiers.flatMap { it.modifiers.orEmpty() }
        val parameterModifiers = parameter.categoryModifiers.flatMap { it.modifiers.orEmpty() }

        // Pairs of modifiers that share an id must have the same count. A modifier present on only
        // one side does not affect the result.
        return modifiers.all { modifier ->

            parameterModifiers.all { parameterModifier ->

                if (modifier.id == parameterModifier.id && modifier.count != parameterModifier.count) {
                    return@all false
                }

                return@all true
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Fields are read in the exact order that writeToParcel writes them. Missing lists become
     * empty, and categoryModifiers goes through its cloning setter.
     */
    constructor(`in`: Parcel) : this() {
        description = `in`.readString()
        cost = `in`.readDouble()
        oldCost = `in`.readDouble()
        bonuses = `in`.readDouble()
        parameterId = `in`.readInt()

        modifiersGroupsId = `in`.createIntArray()?.toList()
        categoryModifiers = `in`.createTypedArrayList(CategoryModifiers.CREATOR) ?: ArrayList()
        specialOffers = `in`.createTypedArrayList(CartSpecialOffer.CREATOR)?.toMutableList() ?: ArrayList()
    }

    /**
     * Any change to this write order must be matched in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeDouble(cost)
        parcel.writeDouble(oldCost)
        parcel.writeDouble(bonuses)
        parcel.writeInt(parameterId)
        parcel.writeIntArray(
            modifiersGroupsId.orEmpty().toIntArray()
        )
        parcel.writeTypedList(
            categoryModifiers
        )
        parcel.writeTypedList(
            specialOffers
        )
    }

    /**
     * The shallow copy from super.clone shares lists, so both lists are replaced with element-wise
     * clones.
     */
    public override fun clone(): FoodParameter {

        val foodParameter = super.clone() as FoodParameter

        foodParameter.categoryModifiers = categoryModifiers.map(CategoryModifiers::clone)
        foodParameter.specialOffers = specialOffers.map(CartSpecialOffer::clone).toMutableList()

        return foodParameter
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<FoodParameter> {
        override fun createFromParcel(parcel: Parcel): FoodParameter {
            return FoodParameter(parcel)
        }

        override fun newArray(size: Int): Array<FoodParameter?> {
            return arrayOfNulls(size)
        }
    }
}
