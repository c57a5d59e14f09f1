/*
 * Five difficulty levels indexed 0 to 4; of throws on other values.
 */
package co.calvoto.visionHome

enum class DifficultyLevel(val index:Int){
    Basic(0),
    Beginner(1),
    Amateur(2),
    Pro(3),
    Tour(4);

    companion object {
        fun of(key: Int) = DifficultyLevel.values().first { it.index == key }
    }
}
