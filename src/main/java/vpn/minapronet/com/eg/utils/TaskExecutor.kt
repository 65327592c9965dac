/*
 * Runs a Callable on CompletableFuture's default async pool and, when it finishes, gives the
 * outcome to an optional callback on the thread that completed it. executeAsync maps any error
 * from the callable to a null result and reports only that value, while executeAsyncProvideError
 * lets the error fail the future and passes both result and error.
 */
package vpn.minapronet.com.eg.utils

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.function.BiConsumer
import java.util.function.Supplier

object TaskExecutor {
    @JvmStatic
    @JvmOverloads
    fun <R> executeAsync(
        callable: Callable<R?>,
        callback: Callback<R?>? = null
    ): CompletableFuture<R?> {
        return CompletableFuture.supplyAsync<R?>(
            Supplier { callOrNull(callable) }
        )
            .whenComplete(
                BiConsumer { result, error ->
                    completeCallback(
                        callback,
                        result,
                        error
                    )
                })
    }

    @JvmStatic
    @JvmOverloads
    fun <R> executeAsyncProvideError(
        callable: Callable<R?>,
        callback: CallbackWithError<R?>? = null
    ): CompletableFuture<R?> {
        // A throw here fails the future, and whenComplete then gets a null result and the error
        // wrapped in a CompletionException.
        return CompletableFuture.supplyAsync<R?>(
            Supplier { callOrThrow(callable) }
        ).whenComplete(
            BiConsumer { result, error ->
                completeCallbackWithError(
                    callback,
                    result,
                    error
                )
            })
    }

    private fun <R> callOrThrow(callable: Callable<R?>): R? {
        try {
            return callable.call()
        } catch (error: Throwable) {
            throw error
        }
    }

    private fun <R> callOrNull(callable: Callable<R?>): R? {
        try {
            return callable.call()
        } catch (error: Throwable) {
            return null
        }
    }

    private fun <R> completeCallback(callback: Callback<R?>?, result: R?, error: Throwable?) {
        if (callback != null) {
            callback.complete(result)
        }
    }

    private fun <R> completeCallbackWithError(
        callback: CallbackWithError<R?>?,
        result: R?,
        error: Throwable?
    ) {
        if (callback != null) {
            callback.complete(result, error)
        }
    }

    fun interface Callback<R> {
        fun complete(result: R?)
    }

    fun interface CallbackWithError<R> {
        fun complete(result: R?, error: Throwable?)
    }
}
