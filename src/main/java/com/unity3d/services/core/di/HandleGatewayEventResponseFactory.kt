/*
 * Returns a new AndroidHandleGatewayEventResponse typed as HandleGatewayEventResponse. It is a
 * dependency-free object, so it takes no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

import kotlin.jvm.functions.Function0

internal object HandleGatewayEventResponseFactory : Function0<HandleGatewayEventResponse> {
    override fun invoke(): HandleGatewayEventResponse {
        return AndroidHandleGatewayEventResponse()
    }
}
