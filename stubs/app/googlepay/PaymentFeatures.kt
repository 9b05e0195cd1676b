// Stands in for the Google Pay client's availability check: Google Pay is unavailable here, unless a
// test sets it for itself.
package googlepay

object PaymentFeatures {

    var googlePayAvailable = false

    fun isGooglePayAvailable() = googlePayAvailable
}
