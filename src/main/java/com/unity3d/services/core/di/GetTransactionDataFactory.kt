/*
 * Provides GetTransactionData as the AndroidGetTransactionData implementation. It is wired with a
 * GetByteStringId resolved from the registry under the empty qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.AndroidGetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData

import kotlin.jvm.functions.Function0

internal class GetTransactionDataFactory(private val registry: ServicesRegistry) : Function0<GetTransactionData> {
    override fun invoke(): GetTransactionData {
        // Callers see only the GetTransactionData type that this method declares.
        return AndroidGetTransactionData(
            getByteStringId = registry.resolveService(ServiceKey(qualifier = "", clazz = GetByteStringId::class))
        )
    }
}
