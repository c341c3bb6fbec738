package notifications

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/** An implementation of [T] whose calls go to [answer] with the method's name and arguments. */
inline fun <reified T> fake(noinline answer: (String, List<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> T::class.java.simpleName
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> try {
                answer(method.name, args?.toList().orEmpty())
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }
    } as T

