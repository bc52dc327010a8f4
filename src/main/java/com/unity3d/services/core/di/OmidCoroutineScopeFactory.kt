/*
 * Obtains the coroutine scope for OMID work by delegating to UnityAdsModule.omidCoroutineScope. It
 * feeds that method the SDK dispatchers plus two qualified lookups, "sdk" and "public_job".
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
/**
 * Like PublicApiJobFactory, it also takes the module, because the scope comes from a module method
 * rather than a constructor.
 */
internal class OmidCoroutineScopeFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        return module.omidCoroutineScope(
            sdkDispatchers = registry.resolveService(ServiceKey(qualifier = "", clazz = ISDKDispatchers::class)),
            sdkParentJob = registry.resolveService(ServiceKey(qualifier = "sdk", clazz = CoroutineExceptionHandler::class)),
            publicApiJob = registry.resolveService(ServiceKey(qualifier = "public_job", clazz = Job::class))
        )
    }
}
