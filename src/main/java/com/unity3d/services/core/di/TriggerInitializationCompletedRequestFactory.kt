/*
 * Provides TriggerInitializationCompletedRequest as AndroidTriggerInitializationCompletedRequest.
 * It combines the completed-request builder, a request policy, the GatewayClient and diagnostic
 * event sending, all from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

internal class TriggerInitializationCompletedRequestFactory(private val registry: ServicesRegistry) : Function0<TriggerInitializationCompletedRequest> {
    override fun invoke(): TriggerInitializationCompletedRequest {
        // The policy shares the "init_req" qualifier with InitializeBoldSDKFactory, so this
        // request and the initialization request resolve GetRequestPolicy by the same key. The
        // builder is passed under the parameter name initializationCompletedRequest.
        return AndroidTriggerInitializationCompletedRequest(
            initializationCompletedRequest = registry.resolveService(ServiceKey(qualifier = "", clazz = GetInitializationCompletedRequest::class)),
            getRequestPolicy = registry.resolveService(ServiceKey(qualifier = "init_req", clazz = GetRequestPolicy::class)),
            gatewayClient = registry.resolveService(ServiceKey(qualifier = "", clazz = GatewayClient::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey(qualifier = "", clazz = SendDiagnosticEvent::class))
        )
    }
}
