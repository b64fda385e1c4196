/*
 * Singleton whose string form matches the standard kotlin.Unit.
 */
package c4

object Unit {
    override fun toString(): String = "kotlin.Unit"
}
