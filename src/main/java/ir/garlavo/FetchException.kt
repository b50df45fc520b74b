/*
 * Carries why a fetch failed as a Reason, with the enum name as message and an optional HTTP
 * status that is 0 when absent.
 */
package ir.garlavo

class FetchException(val reason: Reason, val httpCode: Int = 0) : Exception(reason.name) {
    enum class Reason { NETWORK, HTTP, TOO_LARGE, UNRECOGNIZED }
}
