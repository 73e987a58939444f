package com.example.chaskytours.presentation.features.dashboard

/** Maps a list index to the content type of the item at that index. */
class AdminRadioItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws; a null result means the item has no content type.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
