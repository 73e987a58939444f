package com.example.chaskytours.presentation.features.dashboard

/** Maps a list index to the key of the item at that index. */
class AdminRadioItemKey(private val key: (Any) -> Any, private val items: List<Any>) :
    Function1<Int, Any> {
    /**
     * The key is computed on every call, not cached; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
