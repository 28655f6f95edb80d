/*
 * Kinds of media, each choosing its own MediaStore collection.
 */
package ru.zenrenix.www.core.presentation.filestorage

enum class MediaType {
    AUDIO, VIDEO, IMAGE
}
