package phone

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats a phone field as it is typed: each '#' of [mask] takes the next digit, the other
 * characters are put in between ("+1 (###) ###-####"); the mask's text before the first '#' is the
 * fixed prefix.
 */
class PhoneWatcher(private val editText: EditText, private val mask: String) : TextWatcher {
    private val prefix = mask.substringBefore('#')
    private var selfChange = false

    init {
        editText.addTextChangedListener(this)
    }

    /** The formatted number, or null while no digit is typed. */
    fun formattedText(): String? = format(editText.text.toString()).takeIf { it.isNotEmpty() }

    fun setText(value: String) = editText.setText(value)

    fun clear() = editText.setText("")

    fun format(text: String): String {
        val digits = text.removePrefix(prefix).filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        val out = StringBuilder()
        var i = 0
        for (c in mask) {
            if (i == digits.length) break
            out.append(if (c == '#') digits[i++] else c)
        }
        return out.toString()
    }

    override fun afterTextChanged(s: Editable) {
        if (selfChange) return
        val formatted = format(s.toString())
        if (formatted == s.toString()) return
        selfChange = true
        s.replace(0, s.length, formatted)
        selfChange = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
