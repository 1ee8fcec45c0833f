package com.norletor.mahak.model

/** The bookmark entries of a page item (PageItem.bookmarkConfs), as the item views hold them. */
typealias BookMarkConfs = List<PageItem.BookmarkConf>
