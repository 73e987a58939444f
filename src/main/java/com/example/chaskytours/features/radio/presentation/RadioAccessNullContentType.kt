/*
 * Supplies a lazy-list content-type selector that returns null for every item, so all items share
 * one type.
 */
package com.example.chaskytours.features.radio.presentation

// Default content type selector: every item yields null.
object RadioAccessNullContentType : (Any?) -> Any? {
  /**
   * Returns null for any item, so all items share one content type.
   */
  override fun invoke(it: Any?): Any? {
    return null
  }
}
