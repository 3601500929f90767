/*
 * Function object turning a byte into its signed decimal text, e.g. -1 becomes "-1".
 */
package telvetra.ie.devices.bluetooth.generic

internal object ByteToText : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence {
        return b.toString()
    }
}
