package extensions

import android.os.Parcel

/**
 * Writes the constant name (or null); readers restore it with valueOf.
 */
fun Parcel.writeEnum(value: Enum<*>?) = writeString(value?.name)
