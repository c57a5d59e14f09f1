/*
 * Left and right hand as indices 0 and 1. of throws on other values.
 */
package co.calvoto.visionHome

enum class HandType(val index:Int) {
    HAND_LEFT(0),
    HAND_RIGHT(1);

    companion object {
        fun of(key: Int) = HandType.values().first { it.index == key }
    }
}
