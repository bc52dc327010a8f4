/*
 * Builds TriggerInitializeListener with a CoroutineDispatcher resolved from the registry under the
 * "main_dispatcher" qualifier, the same key LegacyShowUseCaseFactory uses for its dispatcher.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher
internal class TriggerInitializeListenerFactory(private val registry: ServicesRegistry) : Function0<TriggerInitializeListener> {
    override fun invoke(): TriggerInitializeListener {
        return TriggerInitializeListener(
            ioDispatcher = registry.resolveService(ServiceKey(qualifier = "main_dispatcher", clazz = CoroutineDispatcher::class))
        )
    }
}
