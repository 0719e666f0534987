package org.acra.config

import kotlin.jvm.internal.DefaultConstructorMarker
import kotlin.properties.Delegates

class ToastConfigurationBuilder {
    // One bit per constructor parameter; a set bit makes the constructor use that parameter's default value.
    private var _defaultsBitField0 = -1

    /**
     * Any assignment, even null, clears bit 0, so the constructor takes the passed value instead
     * of its default.
     */
    var enabled: Boolean? by Delegates.observable<Boolean?>(null) { _, _, _ ->
        _defaultsBitField0 = _defaultsBitField0 and 1.inv()
    }
    var text: String? = null
    /**
     * Assigning clears bit 2, the length parameter.
     */
    var length: Int? by Delegates.observable<Int?>(null) { _, _, _ ->
        _defaultsBitField0 = _defaultsBitField0 and (1 shl 2).inv()
    }

    fun withEnabled(enabled: Boolean): ToastConfigurationBuilder = apply { this.enabled = enabled }

    fun withText(text: String): ToastConfigurationBuilder = apply { this.text = text }

    fun withLength(length: Int): ToastConfigurationBuilder = apply { this.length = length }

    /**
     * The false and 0 fallbacks only matter where the bit is still set, and there the constructor
     * replaces them with defaults.
     */
    fun build(): ToastConfiguration {
        // Throws IllegalStateException when text was never set.
        check(text != null) { "text must be assigned." }
        // Calls the synthetic defaults constructor so that unset properties keep their declared defaults.
        return ToastConfiguration::class.java
            .getConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )
            .newInstance(enabled ?: false, text, length ?: 0, _defaultsBitField0, null)
    }
}
