/*
 * Supplies a new GetDiagnosticEventBatchRequest on every call. It is an object with no
 * dependencies, so it needs no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest

import kotlin.jvm.functions.Function0

internal object GetDiagnosticEventBatchRequestFactory : Function0<GetDiagnosticEventBatchRequest> {
    override fun invoke(): GetDiagnosticEventBatchRequest {
        return GetDiagnosticEventBatchRequest()
    }
}
