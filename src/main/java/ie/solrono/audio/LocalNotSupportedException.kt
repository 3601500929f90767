/*
 * Exception for an unsupported speech locale code, with optional message.
 */
package ie.solrono.audio

class LocalNotSupportedException : Exception {
    constructor(msg: String) : super(msg)
    constructor() : super()
}
