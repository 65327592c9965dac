/*
 * Top-level Kotlin wrappers that turn lambdas into TaskExecutor's Callable and callback types,
 * keeping the same null-on-error or error-reporting behaviour; unlike the Java forms, the callback
 * here is required.
 */
@file:JvmName("TaskExecutorKt")

package vpn.minapronet.com.eg.utils

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

fun <R> executeAsync(
    callable: () -> R?,
    callback: (R?) -> Unit
): CompletableFuture<R?> = TaskExecutor.executeAsync<R>(
    Callable { callable() },
    TaskExecutor.Callback { result -> callback(result) }
)

fun <R> executeAsyncProvideError(
    callable: () -> R?,
    callback: (R?, Throwable?) -> Unit
): CompletableFuture<R?> = TaskExecutor.executeAsyncProvideError<R>(
    Callable { callable() },
    TaskExecutor.CallbackWithError { result, error -> callback(result, error) }
)
