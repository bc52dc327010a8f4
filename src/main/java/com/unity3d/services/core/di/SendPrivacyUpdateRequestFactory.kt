/*
 * Builds SendPrivacyUpdateRequest from the privacy update request builder, a GetRequestPolicy and
 * the GatewayClient, all taken from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlin.jvm.functions.Function0

internal class SendPrivacyUpdateRequestFactory(private val registry: ServicesRegistry) : Function0<SendPrivacyUpdateRequest> {
    override fun invoke(): SendPrivacyUpdateRequest {
        // The policy is looked up under "other_req", not the "init_req" key that the
        // initialization factories use, so privacy updates resolve their request policy by a
        // different key.
        return SendPrivacyUpdateRequest(
            getPrivacyUpdateRequest = registry.resolveService(ServiceKey(qualifier = "", clazz = GetPrivacyUpdateRequest::class)),
            getRequestPolicy = registry.resolveService(ServiceKey(qualifier = "other_req", clazz = GetRequestPolicy::class)),
            gatewayClient = registry.resolveService(ServiceKey(qualifier = "", clazz = GatewayClient::class))
        )
    }
}
