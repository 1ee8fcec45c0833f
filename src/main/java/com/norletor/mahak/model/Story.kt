/*
 * Groups the integer codes for the media kinds of a story item: image, video and audio.
 */
package com.norletor.mahak.model

class Story {
    object Type {
        const val IMAGE = 1
        const val VIDEO = 2
        const val AUDIO = 3
    }
}
