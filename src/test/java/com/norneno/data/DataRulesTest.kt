/*
 * Plain JUnit tests of data-class rules. They cover modifier prices under special offers, counting
 * and matching of modifiers, Gson mapping of rounding modes, geocoder field extraction, macros
 * checks, pre-order defaults, annotated JSON names and enums, and auth session state.
 */
package com.norneno.data

import com.google.gson.Gson
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.auth.AuthMethodTypes
import com.norneno.data.dto.auth.AuthSession
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoResponseFields
import com.norneno.data.dto.locations.CityRound
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.settings.PreOrderSettings
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.data.dto.settings.isEnable
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DataRulesTest {

    private val gson = Gson()

    /**
     * Builds a parameter that holds the given offers, each added through addSpecialOffers.
     */
    private fun parameterWithOffers(vararg offers: CartSpecialOffer) = FoodParameter().apply { offers.forEach(::addSpecialOffers) }

    @Test
    fun modifierPriceTakesShownOffersOffAndNeverGoesBelowZero() {
        val modifier = Modifier(1, "Cheese", 200.0)
        // Only offers flagged true count, as summed percentages: 10 and 5 make 15% of 200, so 170.
        // The 50 with false is ignored, and preview skips every offer.
        val offers = parameterWithOffers(CartSpecialOffer(10.0, true), CartSpecialOffer(5.0, true), CartSpecialOffer(50.0, false))
        assertEquals(170.0, modifier.getCalculatedPrice(offers), 1e-9)
        assertEquals(200.0, modifier.getCalculatedPrice(offers, isPreview = true), 1e-9)
        // The result is rounded to cents: 10% off 9.99 is 8.991, and 8.99 is expected.
        assertEquals(8.99, Modifier(2, "Sauce", 9.99).getCalculatedPrice(parameterWithOffers(CartSpecialOffer(10.0, true))), 1e-9)
        // Offers adding up to 110% would push the price below zero; it stops at 0.
        assertEquals(0.0, modifier.getCalculatedPrice(parameterWithOffers(CartSpecialOffer(60.0, true), CartSpecialOffer(50.0, true))), 0.0)
    }

    @Test
    fun modifiersCountSkipsACategoryWithoutModifiers() {
        // A category without modifiers is skipped rather than failing; the count is the sum of
        // item counts, here 2.
        val parameter = FoodParameter().apply { categoryModifiers = listOf(CategoryModifiers(), CategoryModifiers(modifiers = listOf(Modifier(9)))) }
        parameter.categoryModifiers[1].modifiers!![0].setItemCount(2)
        assertEquals(2, parameter.modifiersCount)
    }

    @Test
    fun sameWithModifierMatchesIdAndNameWhereEqualsAlsoWeighsCostAndCount() {
        val modifier = Modifier(1, "Cheese", 20.0)
        val other = Modifier(1, "Cheese", 25.0, "V1").apply { setItemCount(2) }
        // sameWithModifier ignores cost, code and count; equals weighs them, so these two differ.
        assertTrue(modifier.sameWithModifier(other))
        assertNotEquals(modifier, other)
        assertFalse(modifier.sameWithModifier(Modifier(1, "Ham", 20.0)))
    }

    @Test
    fun cityRoundMapsEachModeName() {
        // Each lower-case mode name maps to its RoundingMode; an unknown name such as bankers
        // falls back to HALF_EVEN.
        mapOf("half_up" to RoundingMode.HALF_UP, "half_down" to RoundingMode.HALF_DOWN, "half_even" to RoundingMode.HALF_EVEN,
            "ceiling" to RoundingMode.CEILING, "floor" to RoundingMode.FLOOR).forEach { (name, mode) ->
            assertEquals(mode, gson.fromJson("""{"precision":0,"mode":"$name"}""", CityRound::class.java).enumMode)
        }
        assertEquals(RoundingMode.HALF_EVEN, gson.fromJson("""{"precision":0,"mode":"bankers"}""", CityRound::class.java).enumMode)
    }

    @Test
    fun geoAddressReadsPlainFindAndSplitFieldsFromAGeocoderAnswer() {
        // point.1 picks the second element, 55.25, which is read back as a string.
        val answer = """{"results":[{"display_name":"Main St 12/3, Springfield","number":"12/3","point":[10.5,55.25],
            "components":[{"kind":"city","name":"Springfield"},{"kind":"street","name":"Main St"}]}]}"""
        // A dotted path with numeric list indices reads a value directly. find scans a list for
        // the item whose kind equals the toponym and takes its name. split cuts the string at the
        // delimiter and takes one position.
        val fields = gson.fromJson("""{"title":"results.0.display_name","latitude":"results.0.point.1",
            "city":{"action":"find","path":"results.0.components","values":{"toponym":"city"},"keys":{"toponym":"kind","value":"name"}},
            "street":{"action":"find","path":"results.0.components","values":{"toponym":"street"},"keys":{"toponym":"kind","value":"name"}},
            "house":{"action":"split","path":"results.0.number","delimiter":"/","position":0},
            "building":{"action":"split","path":"results.0.number","delimiter":"/","position":1},
            "apartment":{"action":"split","path":"results.0.number","delimiter":"/","position":2}}""", GeoResponseFields::class.java)
        // build overwrites fields: country and apartment, preset to old, end up empty, because
        // there is no country spec and 12/3 has no position 2.
        val address = GeoAddress(country = "old", apartment = "old").apply { build(fields, answer) }
        assertEquals(listOf("Main St 12/3, Springfield", "55.25", "Springfield", "Main St", "12", "3", "", ""),
            listOf(address.display, address.latitude, address.city, address.street, address.house, address.building, address.apartment,
                address.country))
        // The address counts as complete even with an empty apartment and country.
        assertTrue(address.isAddressComplete())
    }

    @Test
    fun ifMacrosIsTrueOnlyForANonZeroValue() {
        // ifMacros is true only when some value is non-zero: "0", "0.0", empty and null all count
        // as zero.
        assertFalse(Macros().ifMacros())
        assertFalse(Macros().setParams("0", "0.0", "", null).ifMacros())
        assertTrue(Macros().setParams("0", calories = "120").ifMacros())
    }

    @Test
    fun preOrderExtensionsFallBackToDefaults() {
        // Null settings mean disabled, a minimum of 30 for pickup (true) and 60 for delivery, and
        // 0 maximum days.
        val none: PreOrderSettings? = null
        assertFalse(none.isEnable())
        assertEquals(30, none.getMinimumTimeMinutes(true))
        assertEquals(60, none.getMinimumTimeMinutes(false))
        assertEquals(0, none.getMaximumTimeDays(true))
        val settings = gson.fromJson("""{"enable":true,"time_limits":{"pickup":{"minimum_minutes":0,"maximum_days":3},
            "delivery":{"minimum_minutes":45}}}""", PreOrderSettings::class.java)
        assertTrue(settings.isEnable())
        // A pickup minimum of 0 falls back to 30, while 45 is kept; a missing delivery
        // maximum_days gives 0.
        assertEquals(30, settings.getMinimumTimeMinutes(true))
        assertEquals(45, settings.getMinimumTimeMinutes(false))
        assertEquals(3, settings.getMaximumTimeDays(true))
        assertEquals(0, settings.getMaximumTimeDays(false))
    }

    @Test
    fun gsonReadsAnnotatedNamesAndEnumConstants() {
        // snake_case keys map onto camelCase fields, such as phone_format_id to phoneFormatId and
        // cities to cityList.
        val country = gson.fromJson("""{"name":"Land","formats":{},"phone_format_id":"p",
            "cities":[{"id":4,"name":"Town","timezone":"UTC","districts":[]}]}""", Country::class.java)
        assertEquals(listOf("Land", "p", "Town", "UTC"), listOf(country.name, country.phoneFormatId, country.cityList!![0].name, country.cityList!![0].timeZone))
        val theme = gson.fromJson("""{"radius_blur":5,"template":"bottom_menu","catalog":{"items_image_ratio":"4:3"}}""", ThemeSettings::class.java)
        // Enum constants are read by their JSON names: bottom_menu becomes MENU_BOTTOM and
        // country_house becomes COUNTRY_HOUSE.
        assertEquals(Template.MENU_BOTTOM, theme.template)
        assertEquals(5, theme.radiusBlur)
        assertEquals("4:3", theme.catalog?.itemsImageRatio)
        assertEquals(AddressType.COUNTRY_HOUSE, gson.fromJson("\"country_house\"", AddressType::class.java))
    }

    @Test
    fun authSessionReadsItsStateAndDropsAnUnknownMethod() {
        // Status and method names drive the state checks; next is fax, an unknown name, so it
        // reads as null.
        val session = gson.fromJson("""{"status":"wait_confirmation","methods":{"current":"call_code","next":"fax"},
            "request_id":"r1","link":"https://t.me/x"}""", AuthSession::class.java)
        assertTrue(session.isWaiting() && session.isCallCode() && session.isTelegram())
        assertFalse(session.isSuccess())
        assertEquals(AuthMethodTypes.CALL_CODE, session.methods?.current)
        assertNull(session.methods?.next)
    }
}
