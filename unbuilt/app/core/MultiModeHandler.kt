/*
 * Bundles several unrelated behaviours behind one class whose two untyped slots, head and tail,
 * are read differently by each method. collect dispatches on kind to run a start action before an
 * upstream flow, route an upstream error to a handler, or filter an upstream with drop-while or
 * take-while collectors. append, poll and take form a synchronized singly linked queue, and append
 * wakes any thread waiting in take. handshake reads a client greeting from a socket,
 * onApplyWindowInsets turns system bar insets into padding and margins, and provide builds a
 * BackendRegistry.
 */
package app.core

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import backend.BackendRegistry
import backend.ContextFactory
import com.google.android.datatransport.runtime.l_2
import factory.InstanceFactory
import flow.DropWhileCollector
import flow.FlowErrors
import flow.FlowSink
import flow.FlowSource
import flow.TakeWhileCollector
import flowinternal.ContextCheckedCollector
import handlers.CallbackHandler
import java.io.EOFException
import java.io.IOException
import java.io.PushbackInputStream
import java.net.Socket
import jobs.CoroutineOwner
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.AbortFlowException
import runtime.QueueEntry
import runtime.RuntimeHolder
import sheet.SheetInsetsState
import viewutil.InitialPadding
import viewutil.ViewLayout

class MultiModeHandler : ChzCoreProvider, CallbackHandler, OnApplyWindowInsetsListener, InstanceFactory, FlowSource {
    /**
     * What head and tail hold depends on the method in use: queue ends for append and poll, action
     * and upstream for collect, the stream pair after handshake, insets state and initial padding
     * for the insets listener.
     */
    var head: Any? = null
    var tail: Any? = null
    /**
     * Set once at construction; collect picks its branch from it and treats any value other than
     * 7, 8 or 9 as the take-while case.
     */
    val kind: Int

    override suspend fun collect(collector: FlowSink) {
        when (kind) {
            7 -> {
                // Runs the start action on a checked collector, then collects the upstream flow
                val checkedCollector = ContextCheckedCollector(collector, coroutineContext)
                try {
                    (this.head as suspend FlowSink.() -> Unit).invoke(checkedCollector)
                } finally {
                    // Runs in finally so the checked collector is released even if the start
                    // action throws; the upstream is then collected with the plain collector.
                    checkedCollector.releaseIntercepted()
                }
                (tail as FlowSource).collect(collector)
            }
            8 -> {
                // Collects the upstream flow and hands a caught error to the action
                val error = FlowErrors.collectCatching(tail as FlowSource, collector) as Throwable?
                if (error != null) {
                    (this.head as suspend FlowSink.(Throwable) -> Unit).invoke(collector, error)
                }
            }
            9 -> {
                // A fresh flag for each call, shared with DropWhileCollector, so every collection
                // starts its drop-while filtering anew.
                val ref = Ref.BooleanRef()
                val dropWhileCollector = DropWhileCollector(ref, collector, (this.tail as Function2<Any?, Any?, Any?>))
                val upstream = head as MultiModeHandler
                upstream.collect(dropWhileCollector)
            }
            else -> {
                val takeWhileCollector = TakeWhileCollector((this.tail as Function2<Any?, Any?, Any?>), collector)
                try {
                    (this.head as MultiModeHandler).collect(takeWhileCollector)
                    return
                } catch (abort: AbortFlowException) {
                    // An abort owned by this collector marks a normal stop and is swallowed;
                    // aborts owned by any other collector, such as an enclosing one, are rethrown.
                    if (abort.owner !== takeWhileCollector) throw abort
                    return
                }
            }
        }
    }

    constructor(kind: Int, head: Any? = null, tail: Any? = null) {
        this.kind = kind
        this.head = head
        this.tail = tail
    }

    /**
     * Synchronized so the links stay consistent across threads; it ends by waking every thread
     * blocked in take.
     */
    @Synchronized
    fun append(entry: QueueEntry) {
        // Keeps the rule that head and tail are both null or both set; a head without a tail is
        // reported by throwing.
        val last = tail as QueueEntry?
        if (last != null) {
            last.next = entry
            tail = entry
        } else if (head == null) {
            head = entry
            tail = entry
        } else {
            throw IllegalStateException("Head present, but no tail")
        }
        (this as java.lang.Object).notifyAll()
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun take(): QueueEntry? {
        // Waits at most one second, and only when the queue is empty; poll may still return null
        // after a timeout or a spurious wake-up. Waiting needs the monitor, hence @Synchronized.
        if (head == null) (this as java.lang.Object).wait(1000)
        return poll()
    }

    constructor() {
        kind = 6
        head = Rect()
        tail = Rect()
    }

    @Synchronized
    fun poll(): QueueEntry? {
        val first = head as QueueEntry?
        if (first != null) {
            head = first.next
            // Clearing tail when the last entry leaves keeps append's both-null-or-both-set rule.
            if (head == null) tail = null
        }
        return first
    }

    constructor(upstream: FlowSource, action: Function3<*, *, *, *>) {
        this.kind = 8
        this.head = action
        this.tail = upstream
    }

    // Reads the SOCKS5 greeting and accepts only the "no authentication" method
    @Throws(IOException::class)
    fun handshake(socket: Socket): MultiModeHandler? {
        // The pushback stream is handed to the result, so later readers continue from the same
        // stream position.
        val pushbackInputStream = PushbackInputStream(socket.getInputStream())
        val outputStream = socket.getOutputStream()
        val ret: MultiModeHandler?
        if (pushbackInputStream.read() == 5) {
            val num_auth_methods = pushbackInputStream.read()
            var success = false
            // With zero methods, or -1 at end of stream, nothing is read or written and the
            // handshake fails.
            if (num_auth_methods > 0) {
                val auth_methods = ByteArray(num_auth_methods)
                var mread = 0
                // The reply starts as a rejection byte and is changed to method 0 only if the
                // client lists it; it is sent either way.
                val response_auth = byteArrayOf(5,(0xFF).toByte())
                // read may return fewer bytes than asked, so the loop repeats until the whole list
                // is in; a negative count means the stream ended early.
                while (mread < num_auth_methods) {
                    val n = pushbackInputStream.read(auth_methods, mread, num_auth_methods - mread)
                    if (n < 0) throw EOFException()
                    mread += n
                }
                for (i in 0 until auth_methods.size) {
                    if (auth_methods[i].toInt() == 0) {
                        success = true
                        response_auth[1] = 0
                        break
                    }
                }
                outputStream.write(response_auth)
            }
            if (success) {
                // On success the result keeps the input and output streams as head and tail, with
                // kind 1.
                ret = MultiModeHandler(1, pushbackInputStream, outputStream)
            } else {
                ret = null
            }
        } else {
            ret = null
        }
        return ret
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val initialPadding = tail as InitialPadding
        val startPadding = initialPadding.start
        val endPadding = initialPadding.end
        val config = head as SheetInsetsState
        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val mandatoryInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures())
        config.behavior.insetTop = barInsets.top
        val isRtl = ViewLayout.isRtl(v)
        var paddingBottom = v.paddingBottom
        var paddingLeft = v.paddingLeft
        var paddingRight = v.paddingRight
        var bottomInsetApplied = false
        if (config.behavior.paddingBottomSystemWindowInsets) {
            val insetBottom = insets.getSystemWindowInsetBottom()
            config.behavior.insetBottom = insetBottom
            // Example: a bottom system window inset of 48 with an initial bottom padding of 8
            // gives padding 56.
            paddingBottom = insetBottom + initialPadding.bottom
            bottomInsetApplied = true
        }
        val sideBehavior = config.behavior
        if (sideBehavior.paddingLeftSystemWindowInsets) {
            // Start and end map to left and right by layout direction: in RTL with start 16, end 8
            // and a left bar inset of 24, left padding becomes 8 + 24 = 32.
            paddingLeft = if (isRtl) endPadding else startPadding
            paddingLeft += barInsets.left
        }
        if (sideBehavior.paddingRightSystemWindowInsets) {
            paddingRight = if (isRtl) startPadding else endPadding
            paddingRight += barInsets.right
        }
        val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
        val marginBehavior = config.behavior
        var marginsChanged = false
        // Margins are rewritten only when they differ, and layoutParams is reassigned only if one
        // changed, avoiding a layout request when nothing moved.
        if (marginBehavior.marginLeftSystemWindowInsets && layoutParams.leftMargin != barInsets.left) {
            layoutParams.leftMargin = barInsets.left
            marginsChanged = true
        }
        if (config.behavior.marginRightSystemWindowInsets && layoutParams.rightMargin != barInsets.right) {
            layoutParams.rightMargin = barInsets.right
            marginsChanged = true
        }
        if (config.behavior.marginTopSystemWindowInsets && layoutParams.topMargin != barInsets.top) {
            marginsChanged = true
            layoutParams.topMargin = barInsets.top
        }
        if (marginsChanged) {
            v.layoutParams = layoutParams
        }
        // Top padding is kept as is; only left, right and bottom follow the insets.
        v.setPadding(paddingLeft, v.paddingTop, paddingRight, paddingBottom)
        if (config.handleGestureInsets) {
            config.behavior.gestureInsetBottom = mandatoryInsets.bottom
        }
        // The behaviour is notified only when a bottom or gesture inset was recorded in this pass.
        if (bottomInsetApplied || config.handleGestureInsets) {
            config.behavior.v()
        }
        // Returned unchanged, so the insets are not consumed here.
        return insets
    }

    override fun provide(): Any? {
        // Each call builds a new registry and asks the tail factory for a ContextFactory.
        val context = ((head as RuntimeHolder).runtime as l_2).a
        return BackendRegistry(context, (tail as InstanceFactory).provide() as ContextFactory)
    }

    constructor(owner: CoroutineOwner, action: Function3<*, *, *, *>) {
        this.kind = 0
        this.head = action
        this.tail = null
        val nullInvoker = NullInvokerHolder.instance
    }
}
