// Stand-in for com.vanniktech.emoji.Emoji (vanniktech emoji is not served), written from the app's calls: one emoji,
// as the text it inserts.
package com.vanniktech.emoji

class Emoji(val unicode: String)
