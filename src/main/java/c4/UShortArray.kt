/*
 * Wraps a ShortArray as a read-only collection of unsigned 16-bit values. Each stored short's bits
 * are read back as a UShort, and lookups convert the other way. The nested Iterator walks the same
 * array by index.
 */
package c4

/**
 * Read-only collection view over an array of [UShort] values stored as shorts.
 */
class UShortArray(val storage: ShortArray) : Collection<UShort> {

    override val size: Int
        get() = storage.size

    override fun isEmpty(): Boolean {
        return storage.isEmpty()
    }

    override fun contains(element: UShort): Boolean {
        // The conversion keeps all 16 bits, so UShort 65535 matches a stored -1.
        val value = element.toShort()
        return storage.any { value == it }
    }

    override fun containsAll(elements: Collection<UShort>): Boolean {
        // The type check makes any non-UShort element give false instead of failing the contains
        // call.
        return (elements as Collection<*>).all { it is UShort && contains(it) }
    }

    override fun iterator(): kotlin.collections.Iterator<UShort> = Iterator(storage)

    override fun equals(other: Any?): Boolean {
        if (other !is UShortArray) return false
        return storage == other.storage
    }

    override fun hashCode(): Int {
        return storage.contentHashCode()
    }

    override fun toString(): String {
        return "UShortArray(storage=${storage.contentToString()})"
    }

    class Iterator(val storage: ShortArray) : kotlin.collections.Iterator<UShort> {
        var index: Int = 0

        override fun hasNext(): Boolean {
            return index < storage.size
        }

        override fun next(): UShort {
            if (index >= storage.size) throw NoSuchElementException(index.toString())
            // Post-increment returns the current slot and then advances, so a stored -1 comes back
            // as 65535.
            return storage[index++].toUShort()
        }
    }
}
