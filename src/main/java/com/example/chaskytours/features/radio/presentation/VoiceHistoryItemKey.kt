package com.example.chaskytours.features.radio.presentation

/**
 * Item `key` by index: applies [key] to the item at that position in [items].
 */
public class VoiceHistoryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
