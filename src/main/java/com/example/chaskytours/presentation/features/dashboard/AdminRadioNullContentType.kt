package com.example.chaskytours.presentation.features.dashboard

/** Default content type for list items: none. */
object AdminRadioNullContentType : Function1<Any, Nothing?> {
    /**
     * Every item gets null, so all rows share one content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
