/*
 * Immutable value holder for one swing's measured results, with every field defaulting to zero.
 */
package co.calvoto.visionHome

/**
 * As a data class it gets equality, hashCode and copy over all ten Float fields.
 */
data class SwingInfoGyro(val laun: Float = 0f,
                         val dir: Float = 0f,
                         val ballspeed: Float = 0f,
                         val headspeed: Float = 0f,
                         val backSpin: Float = 0f,
                         val sideSpin: Float = 0f,
                         val carry: Float = 0f,
                         val path: Float = 0f,
                         val face: Float = 0f,
                         val puttingTempo: Float = 0f)
