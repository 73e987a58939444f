package com.example.chaskytours.features.radio.presentation

/**
 * Item `contentType` by index: applies [contentType] to the item at that
 * position in [items].
 */
public class VoiceHistoryContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; a null item is passed to contentType unchanged.
     */
    public override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
