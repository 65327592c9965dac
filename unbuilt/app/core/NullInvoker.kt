/*
 * A shared three-argument function that ignores its arguments and returns null.
 */
package app.core

import kotlin.jvm.internal.Lambda

object NullInvoker : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return null
    }
}
