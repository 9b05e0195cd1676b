package com.norneno.presentation.base.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import navigation.ResultListener

/**
 * Centralized handler for dispatching navigation result callbacks.
 *
 * Listeners are registered with a lifecycle owner and automatically removed when
 * the owner is destroyed. A result is delivered only when the registered owner is
 * at least STARTED.
 */
object FSResultHandler : LifecycleEventObserver {

    /**
     * One entry per key and owner. value stays null until dispatchResult sets it, and a null value
     * is never delivered.
     */
    private class PendingResult(
        val key: String,
        owner: LifecycleOwner,
        var listener: ResultListener
    ) {
        // Weak reference to avoid leaking the LifecycleOwner
        val ownerRef: WeakReference<LifecycleOwner> = WeakReference(owner)
        var value: Any? = null

        fun isExpired(): Boolean {
            val lifecycleOwner = ownerRef.get()
            return lifecycleOwner == null ||
                    lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED
        }
    }

    private val pendingResults = mutableListOf<PendingResult>()

    /**
     * Runs on lifecycle events of every registered owner, so one owner's event also delivers to
     * any other owner that is STARTED. Entries whose owner is collected or DESTROYED are dropped
     * here.
     */
    fun deliverPendingResults() {
        val iterator = pendingResults.iterator()
        while (iterator.hasNext()) {
            val pending = iterator.next()
            if (pending.isExpired()) {
                iterator.remove()
                continue
            }

            // The weak reference can clear between isExpired and this read, so the owner is
            // checked again.
            val owner = pending.ownerRef.get()
            val lifecycleState = owner?.lifecycle?.currentState
            if (lifecycleState == null) {
                iterator.remove()
                continue
            }

            if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                // Deliver only when a result has been set; the listener stays for the next result
                pending.value?.let {
                    // Cleared before the callback, so each result fires once even if onResult throws.
                    pending.value = null
                    pending.listener.onResult(it)
                }
            }
        }
    }

    /**
     * Only stores the value, and delivery waits for the next pass. A later value overwrites one
     * not yet delivered. A key with no listener drops the data.
     */
    fun dispatchResult(key: String, data: Any) {
        for (pending in pendingResults) {
            if (key == pending.key) {
                pending.value = data
            }
        }
    }

    fun addResultListener(key: String, lifecycleOwner: LifecycleOwner, listener: ResultListener) {
        // Update the existing listener, if any, when it has the same key and owner
        val existing = pendingResults.firstOrNull { pending ->
            pending.ownerRef.get() == lifecycleOwner && key == pending.key
        }

        if (existing != null) {
            existing.listener = listener
        } else {
            // The observer is added before the entry, so the catch-up events from addObserver run
            // a pass without it.
            lifecycleOwner.lifecycle.addObserver(this)
            pendingResults.add(PendingResult(key, lifecycleOwner, listener))
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ON_STOP and ON_DESTROY deliver nothing to that owner but still let other STARTED
            // owners receive results and purge destroyed entries.
            Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY -> deliverPendingResults()

            else -> Unit
        }
    }
}
