/*
 * Builds the LegacyShowUseCase from seven registry lookups: a CoroutineDispatcher, the Show use
 * case, the ad and session repositories, diagnostic event sending, the operative event API and the
 * initialization state getter.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher
/**
 * The dispatcher is the only qualified lookup, keyed "main_dispatcher". All other keys pair the
 * class with the empty qualifier.
 */
internal class LegacyShowUseCaseFactory(private val registry: ServicesRegistry) : Function0<LegacyShowUseCase> {
    override fun invoke(): LegacyShowUseCase {
        // Each call to invoke resolves all seven arguments anew, in the order written, before
        // building the use case.
        return LegacyShowUseCase(
            ioDispatcher = registry.resolveService(ServiceKey(qualifier = "main_dispatcher", clazz = CoroutineDispatcher::class)),
            showUseCase = registry.resolveService(ServiceKey(qualifier = "", clazz = Show::class)),
            adRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = AdRepository::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey(qualifier = "", clazz = SendDiagnosticEvent::class)),
            getOperativeEventApi = registry.resolveService(ServiceKey(qualifier = "", clazz = GetOperativeEventApi::class)),
            getInitializationState = registry.resolveService(ServiceKey(qualifier = "", clazz = GetInitializationState::class)),
            sessionRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = SessionRepository::class))
        )
    }
}
