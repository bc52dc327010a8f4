/*
 * Provides GetTransactionRequest as a CommonGetTransactionRequest built around the
 * DeviceInfoRepository from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.CommonGetTransactionRequest
import com.unity3d.ads.core.domain.events.GetTransactionRequest

import kotlin.jvm.functions.Function0

internal class GetTransactionRequestFactory(private val registry: ServicesRegistry) : Function0<GetTransactionRequest> {
    override fun invoke(): GetTransactionRequest {
        // The declared return type stays the interface, so swapping the implementation only
        // touches this construction.
        return CommonGetTransactionRequest(
            deviceInfoRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DeviceInfoRepository::class))
        )
    }
}
