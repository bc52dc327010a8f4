/*
 * Groups the operative, diagnostic and transaction event observers into one EventObservers value.
 * Each observer is resolved from the registry under the empty qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

import kotlin.jvm.functions.Function0

/**
 * Nothing here catches a failed lookup, so an exception from any of the three resolutions
 * propagates out of invoke.
 */
internal class EventObserversFactory(private val registry: ServicesRegistry) : Function0<EventObservers> {
    override fun invoke(): EventObservers {
        return EventObservers(
            operativeEventObserver = registry.resolveService(ServiceKey(qualifier = "", clazz = OperativeEventObserver::class)),
            diagnosticEventObserver = registry.resolveService(ServiceKey(qualifier = "", clazz = DiagnosticEventObserver::class)),
            transactionEventObserver = registry.resolveService(ServiceKey(qualifier = "", clazz = TransactionEventObserver::class))
        )
    }
}
