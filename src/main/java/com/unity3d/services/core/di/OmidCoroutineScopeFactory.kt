package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import qc.j0_2
import qc.m0_2
import qc.w1_2

/**
 * Delegates scope construction to the module, passing the parent job registered under "sdk" and
 * the job registered under "public_job", so the resulting scope depends on both.
 */
internal class OmidCoroutineScopeFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Function0<m0_2> {
    override fun invoke(): m0_2 {
        return module.omidCoroutineScope(
            sdkDispatchers = registry.resolveService(ServiceKey(qualifier = "", clazz = ISDKDispatchers::class)),
            sdkParentJob = registry.resolveService(ServiceKey(qualifier = "sdk", clazz = j0_2::class)),
            publicApiJob = registry.resolveService(ServiceKey(qualifier = "public_job", clazz = w1_2::class))
        )
    }
}
