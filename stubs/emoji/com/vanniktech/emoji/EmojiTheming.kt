// Stand-in for com.vanniktech.emoji.EmojiTheming (vanniktech emoji is not served), written from the app's calls: the
// colours of the emoji panel, in the order the app passes them.
package com.vanniktech.emoji

class EmojiTheming(
    val backgroundColor: Int,
    val primaryColor: Int,
    val secondaryColor: Int,
    val dividerColor: Int,
    val textColor: Int,
    val textSecondaryColor: Int
)
