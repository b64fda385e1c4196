package c4

/**
 * Read-only collection view over an array of [w_2] values stored as shorts.
 */
class x_2(val storage: ShortArray) : Collection<w_2> {

    override val size: Int
        get() = storage.size

    override fun isEmpty(): Boolean {
        return storage.isEmpty()
    }

    override fun contains(element: w_2): Boolean {
        // Matches on the raw short value and scans the whole array, so each call is linear in
        // size.
        val value = element.a
        return storage.any { value == it }
    }

    override fun containsAll(elements: Collection<w_2>): Boolean {
        // The cast lets elements of other runtime types through; any such element makes the result
        // false rather than throwing.
        return (elements as Collection<*>).all { it is w_2 && contains(it) }
    }

    override fun iterator(): Iterator<w_2> = a_2(storage)

    override fun equals(other: Any?): Boolean {
        if (other !is x_2) return false
        return storage == other.storage
    }

    override fun hashCode(): Int {
        return storage.contentHashCode()
    }

    override fun toString(): String {
        return "UShortArray(storage=${storage.contentToString()})"
    }

    class a_2(val storage: ShortArray) : Iterator<w_2> {
        var index: Int = 0

        override fun hasNext(): Boolean {
            return index < storage.size
        }

        override fun next(): w_2 {
            // Past the end, the exception message carries the index reached.
            if (index >= storage.size) throw NoSuchElementException(index.toString())
            return w_2(storage[index++])
        }
    }
}
