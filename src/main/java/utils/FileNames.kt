package utils

/** The file name at the end of an address or path: "https://h/a/b.mp4?x=1" gives "b.mp4". */
fun String.fileName(): String = substringBefore('?').substringBefore('#').substringAfterLast('/')
