/*
 * Six connection and sensing states indexed 0 to 5. of throws for any other index.
 */
package co.calvoto.visionHome

enum class HGSSensorState(val index:Int){
    NONE(0),
    CONNECT(1),
    DISCONNECT(2),
    DATA_GATHERING(3),
    SENSING(4),
    CONNECTING(5);

    companion object {
        fun of(key: Int) = HGSSensorState.values().first { it.index == key }
    }
}
