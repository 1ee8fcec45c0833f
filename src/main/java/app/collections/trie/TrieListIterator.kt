/*
 * Walks a 32-way trie in both directions, keeping in path the node at each level from the root
 * down to the leaf of the current index. After each step only the levels whose 5-bit digit changed
 * are refetched, so most steps touch just the leaf. At index == size the path stays on the last
 * element's leaf and skipNext marks this, so previous can read that element without climbing.
 */
package app.collections.trie

import java.util.NoSuchElementException

@Suppress("WeakerAccess")
class TrieListIterator(
    root: Array<Any?>,
    index: Int,
    size: Int,
    depth: Int
) : TrieIterator(index, size) {

    private var depth: Int = depth
    private var path = arrayOfNulls<Any?>(depth)
    private var skipNext = false

    init {
        path[0] = root
        skipNext = index == size
        // No element sits at index == size, so the path is built for index - 1, the element that
        // previous returns first.
        fillPath(index - if (skipNext) 1 else 0, 1)
    }

    private val currentElement: Any?
        get() {
            val leaf = path[this.depth - 1] as Array<Any>
            val i = index and 0x1F
            return leaf[i]
        }

    private fun fillPath(index: Int, start: Int) {
        var shift = (this.depth - start) * 5
        for (level in start until this.depth) {
            val node = path[level - 1] as Array<Any?>
            path[level] = node[indexFor(index, shift)]
            shift -= 5
        }
    }

    private fun climbPath(index: Int) {
        // Count the levels, from the leaf up, whose index digit equals the given value
        var shift = 0
        while (indexFor(this.index, shift) == index) {
            shift += 5
        }

        if (shift > 0) {
            // start from (this.depth - 1) is the leaf of tree and skip it
            val start = this.depth - 1 - shift / 5
            fillPath(this.index, start + 1)
        }
    }

    fun reset(
        root: Array<Any?>,
        index: Int,
        size: Int,
        depth: Int
    ) {
        this.index = index
        this.size  = size
        this.depth = depth

        if (path.size < depth) {

            this.path = arrayOfNulls(depth)
        }

        path[0] = root
        skipNext = index == size
        fillPath(index - if (skipNext) 1 else 0, 1)
    }

    override fun next(): Any? {
        if (!hasNext()) { throw NoSuchElementException() }
        val value = currentElement
        index++
        if (index == size) {
            skipNext = true
            return value
        }
        // Going from 31 to 32 only the leaf digit becomes 0, so shift ends at 5 and just the leaf
        // level is refetched from its parent.
        climbPath(0)
        return value
    }

    override fun previous(): Any? {
        if (!hasPrevious()) { throw NoSuchElementException() }
        index--
        return when (skipNext) {
            // After decrementing, a digit of 31 marks a borrow through that level, so those levels
            // are refetched.
            false -> { climbPath(32 - 1); currentElement }
            true  -> { skipNext = false ; currentElement }
        }
    }
}
