package c6

import H0.e_2
import V5.b_2
import V5.k_2
import b6.J_2
import w4.d_2

/**
 * Serializers module without any registered serializers; every lookup returns `null`.
 */
class a_2 : e_2() {
    // Registered serializer maps; all of them are empty.
    val contextualSerializers: Map<Any, Any> = emptyMap()
    val polymorphicSerializers: Map<Any, Any> = emptyMap()
    val defaultSerializerProviders: Map<Any, Any> = emptyMap()
    val namedSerializers: Map<Any, Any> = emptyMap()
    val defaultDeserializerProviders: Map<Any, Any> = emptyMap()

    /**
     * Nothing is registered, so nothing is ever reported to the collector.
     */
    override fun e(collector: J_2) {}

    /**
     * Always null, whatever the class or type argument serializers passed.
     */
    override fun <T : Any> g(kClass: d_2<T>, typeArgumentsSerializers: List<b_2<*>>): b_2<T>? = null

    override fun h(): Boolean = false

    override fun <T : Any> j(baseClass: d_2<in T>, value: T): k_2<T>? = null

    override fun <T : Any> i(serializedClassName: String?, baseClass: d_2<T>): V5.a_2<T>? = null
}
