/*
 * Creates a GetOperativeEventRequest from four registry lookups, all keyed with the empty
 * qualifier: the byte-string id getter and the device info, session and campaign repositories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

import kotlin.jvm.functions.Function0

/**
 * Holds only the registry and keeps no state of its own, so every invoke performs all four lookups
 * again and builds a fresh request object.
 */
internal class GetOperativeEventRequestFactory(private val registry: ServicesRegistry) : Function0<GetOperativeEventRequest> {
    override fun invoke(): GetOperativeEventRequest {
        return GetOperativeEventRequest(
            getByteStringId = registry.resolveService(ServiceKey(qualifier = "", clazz = GetByteStringId::class)),
            deviceInfoRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DeviceInfoRepository::class)),
            sessionRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = SessionRepository::class)),
            campaignRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = CampaignRepository::class))
        )
    }
}
