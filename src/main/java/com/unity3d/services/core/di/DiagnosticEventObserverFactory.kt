/*
 * Builds a DiagnosticEventObserver by pulling each of its six collaborators out of the
 * ServicesRegistry given at construction. Every lookup uses a ServiceKey that pairs a qualifier
 * with a class. Only the CoroutineDispatcher is keyed with "default_dispatcher"; the other five
 * use the empty qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher
/**
 * Implements a no-argument function type, so each invoke constructs one new
 * DiagnosticEventObserver.
 */
internal class DiagnosticEventObserverFactory(private val registry: ServicesRegistry) : Function0<DiagnosticEventObserver> {
    override fun invoke(): DiagnosticEventObserver {
        // The arguments are named, so they are evaluated in the order written here, not in the
        // constructor's order. An exception from one lookup stops the lookups after it.
        return DiagnosticEventObserver(
            getUniversalRequestForPayLoad = registry.resolveService(ServiceKey(qualifier = "", clazz = GetUniversalRequestForPayLoad::class)),
            getDiagnosticEventBatchRequest = registry.resolveService(ServiceKey(qualifier = "", clazz = GetDiagnosticEventBatchRequest::class)),
            defaultDispatcher = registry.resolveService(ServiceKey(qualifier = "default_dispatcher", clazz = CoroutineDispatcher::class)),
            diagnosticEventRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DiagnosticEventRepository::class)),
            universalRequestStorage = registry.resolveService(ServiceKey(qualifier = "", clazz = UniversalRequestDataSource::class)),
            backgroundWorker = registry.resolveService(ServiceKey(qualifier = "", clazz = BackgroundWorker::class))
        )
    }
}
