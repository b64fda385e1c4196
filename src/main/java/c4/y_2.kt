/*
 * Unchecked exception that carries only an optional message.
 */
package c4

class y_2(message: String?) : RuntimeException(message)
