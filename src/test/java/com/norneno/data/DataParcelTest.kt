/*
 * Robolectric tests of data classes. They cover Parcelable round trips, Food's counts per
 * parameter, clamping of the chosen parameter, and Food.clone's separate copies. roundTrip writes
 * a value, rewinds the parcel and reads it back through the creator it is given.
 */
package com.norneno.data

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.Gender
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.auth.AuthMethodTypes
import com.norneno.data.dto.auth.AuthMethods
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodOptions
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.sale.SaleWorkTime
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataParcelTest {

    /**
     * The companion objects Food and AuthDto are passed as creators.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Without rewinding to 0, the creator would start reading from the end of the written
        // data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * A Food with two parameters, ids 1 and 2; only the first has a modifier category.
     */
    private fun food() = Food(
        id = 7,
        name = "Roll",
        parameters = mutableListOf(
            FoodParameter().apply {
                parameterId = 1
                cost = 100.0
                categoryModifiers = listOf(CategoryModifiers(true, listOf(Modifier(9, "Cheese", 20.0, "V9"))))
            },
            FoodParameter().apply { parameterId = 2; cost = 150.0 }
        ),
        options = FoodOptions(recommend = true)
    )

    @Test
    fun foodKeepsCountsPerParameterId() {
        val food = food()
        // Counts start on the default chosen parameter, index 0, so two increments give it 2.
        food.incParameterCount()
        food.incParameterCount()
        // On the second parameter, one increment and two decrements must leave 0, not -1.
        food.chosenParameter = food.parameters!![1]
        food.incParameterCount()
        food.decParameterCount()
        food.decParameterCount()
        assertEquals(0, food.parameterCount)
        // Back on index 0, the earlier 2 is still there, so counts are kept per parameter.
        food.chosenParameterPosition = 0
        assertEquals(2, food.parameterCount)
    }

    @Test
    fun foodClampsTheChosenParameter() {
        val food = food()
        // Position 9 clamps to the last index, 1, which is id 2; -3 clamps to index 0, which is id
        // 1.
        food.chosenParameterPosition = 9
        assertEquals(2, food.chosenParameterId)
        assertEquals(1, food.chosenParameterPosition)
        food.chosenParameterPosition = -3
        assertEquals(1, food.chosenParameterId)
    }

    @Test
    fun foodCloneHasOwnParametersAndModifierCounts() {
        val food = food().apply { chosenParameterPosition = 1 }
        val copy = food.clone()
        // The parameters are equal but are distinct objects; a modifier count set on the copy
        // leaves the original's modifiersCount at 0.
        assertEquals(food.parameters, copy.parameters)
        assertNotSame(food.parameters!![0], copy.parameters!![0])
        assertEquals(1, copy.chosenParameterPosition)
        copy.parameters!![0].categoryModifiers[0].modifiers!![0].setItemCount(3)
        assertEquals(0, food.parameters!![0].modifiersCount)
    }

    @Test
    fun foodParcelRoundTripKeepsEveryField() {
        val food = food().apply {
            // Every optional field is set, so the round trip covers each one.
            labelsId = listOf(3)
            dateAvailable = Date(1_000)
            dateExpiration = Date(2_000)
            daysOfWeek = DaysOfWeek(listOf(1, 5))
            timePeriod = SaleWorkTime("10:00", "22:00")
            hideForDistrictsIds = listOf(4)
            hideForPickupsIds = listOf(5)
            modifierCount = 2
            labels = listOf(Label(3, "Hot", "FFFFFF", "FF0000"))
            parameters!![0].categoryModifiers[0].modifiers!![0].setItemCount(2)
            chosenParameterPosition = 1
            parameterCount = 4
        }
        val back = roundTrip(food, Food)
        assertEquals(food, back)
        // Each field is also compared on its own; parameterCount must come back as 4.
        assertEquals(
            listOf(food.dateAvailable, food.dateExpiration, food.daysOfWeek, food.timePeriod, food.hideForDistrictsIds,
                food.hideForPickupsIds, food.modifierCount, food.labels, food.chosenParameterPosition, 4),
            listOf(back.dateAvailable, back.dateExpiration, back.daysOfWeek, back.timePeriod, back.hideForDistrictsIds,
                back.hideForPickupsIds, back.modifierCount, back.labels, back.chosenParameterPosition, back.parameterCount)
        )
    }

    @Test
    fun authParcelsKeepFieldsAndTurnUnknownEnumNamesIntoNull() {
        val dto = AuthDto(name = "Ann", phone = "+100", gender = Gender.FEMALE,
            methods = AuthMethods(AuthMethodTypes.SMS_CODE, AuthMethodTypes.TELEGRAM), requestId = "r", link = "l", callPhone = "c")
        assertEquals(dto, roundTrip(dto, AuthDto))

        // Builds an AuthDto parcel by hand: six strings, a gender name, the methods, then three
        // null strings.
        val parcel = Parcel.obtain()
        repeat(6) { parcel.writeString("s$it") }
        // The unknown gender name must read back as null instead of throwing.
        parcel.writeString("ROBOT")
        parcel.writeParcelable(AuthMethods(null, AuthMethodTypes.CALL_CODE), 0)
        repeat(3) { parcel.writeString(null) }
        parcel.setDataPosition(0)
        val read = AuthDto.createFromParcel(parcel)
        assertEquals(null, read.gender)
        // The sixth string, s5, lands in referralCode.
        assertEquals("s5", read.referralCode)
        assertEquals(AuthMethods(null, AuthMethodTypes.CALL_CODE), read.methods)
    }
}
