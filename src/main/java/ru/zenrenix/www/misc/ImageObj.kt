/*
 * Pairs raw image bytes with a hash string in a mutable data class.
 */
package ru.zenrenix.www.misc

data class ImageObj(

    var data: ByteArray,
    var hash: String

)
