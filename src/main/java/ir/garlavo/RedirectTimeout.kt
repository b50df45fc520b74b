/*
 * Declares an unchecked exception that carries no message or cause.
 */
package ir.garlavo

class RedirectTimeout : RuntimeException()
