package com.example.chaskytours.features.radio.presentation

/**
 * Default item `contentType` of `items(...)`: returns null for every item.
 */
public object VoiceHistoryNullContentType : Function1<Any?, Nothing?> {
    /**
     * A null content type puts every item into a single shared reuse group.
     */
    override fun invoke(it: Any?): Nothing? = null
}
