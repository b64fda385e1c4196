package c4

object z_2 {
    /**
     * Gives the same text as printing Kotlin's own Unit.
     */
    override fun toString(): String = "kotlin.Unit"
}
