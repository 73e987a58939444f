package com.example.chaskytours.features.radio.presentation

// Maps a list index to the key of the item at that index.
class RadioAccessItemsKey(
  private val key: (Any?) -> Any,
  private val items: List<Any?>
) : (Int) -> Any {
  /**
   * Index must lie within items; otherwise the lookup throws.
   */
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
