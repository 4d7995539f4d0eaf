package com.renmeza.app.ui.screens

class IndexedContentType(private val items: List<Any>) : (Int) -> Any? {
    // Every item shares the same (null) content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws, even though the item is discarded.
        items[index]
        return null
    }
}
