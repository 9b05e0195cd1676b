package phone

import com.norneno.data.dto.locations.Country

/**
 * The phone formats of the countries the backend knows, by phone format id; the first country's is
 * the default.
 */
object PhoneFormatter {

    var countries: List<Country> = emptyList()

    fun country(phoneFormatId: String?): Country? =
        countries.firstOrNull { it.phoneFormatId == phoneFormatId } ?: countries.firstOrNull()

    /** The mask of the format, e.g. "+1 (###) ###-####", or null while no country is known. */
    fun phonePattern(phoneFormatId: String?): String? = country(phoneFormatId)?.format?.phone

    /** A number fits its mask when it has as many digits as the mask, its prefix included. */
    fun matches(phone: String, pattern: String?): Boolean =
        pattern == null || phone.count { it.isDigit() } == pattern.count { it.isDigit() || it == '#' }
}
