/*
 * Maps integer keys to ready modes; of throws NoSuchElementException when no index matches.
 */
package co.calvoto.visionHome

enum class ReadyMode(val index: Int) {
    GESTURE(0),
    ADDRESS(1);

    companion object {
        fun of(key: Int) = values().first { it.index == key }
    }
}
