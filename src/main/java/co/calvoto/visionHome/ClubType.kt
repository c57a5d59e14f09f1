/*
 * Lists club kinds with consecutive indices 0 to 16 and maps an index back to its entry.
 */
package co.calvoto.visionHome

enum class ClubType(val index:Int){
    CLUB_DRV(0),
    CLUB_WOOD3(1),
    CLUB_WOOD4(2),
    CLUB_WOOD5(3),
    CLUB_WOOD7(4),
    CLUB_IRON3(5),
    CLUB_IRON4(6),
    CLUB_IRON5(7),
    CLUB_IRON6(8),
    CLUB_IRON7(9),
    CLUB_IRON8(10),
    CLUB_IRON9(11),
    CLUB_PW(12),
    CLUB_AW(13),
    CLUB_SW(14),
    CLUB_PUTTER(15),
    CLUB_MAX(16);

    companion object {
        /**
         * first throws NoSuchElementException when no entry matches, for example 17 or -1.
         */
        fun of(key: Int) = ClubType.values().first { it.index == key }
    }
}
