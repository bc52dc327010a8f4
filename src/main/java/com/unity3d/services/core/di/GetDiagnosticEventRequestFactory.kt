/*
 * Builds a GetDiagnosticEventRequest. Its only dependency, GetSharedDataTimestamps, is resolved
 * from the registry under the empty qualifier each time invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

import kotlin.jvm.functions.Function0

internal class GetDiagnosticEventRequestFactory(private val registry: ServicesRegistry) : Function0<GetDiagnosticEventRequest> {
    override fun invoke(): GetDiagnosticEventRequest {
        return GetDiagnosticEventRequest(
            getSharedDataTimestamps = registry.resolveService(ServiceKey(qualifier = "", clazz = GetSharedDataTimestamps::class))
        )
    }
}
