package com.example.chaskytours.features.radio.presentation

// Maps a list index to the content type of the item at that index.
class RadioAccessItemsContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any? {
  /**
   * Index must lie within items; otherwise the lookup throws.
   */
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
