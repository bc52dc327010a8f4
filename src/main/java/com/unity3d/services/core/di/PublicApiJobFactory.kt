package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import kotlin.jvm.functions.Function0

import qc.w1_2

/**
 * Delegates to the module to create the public API job, supplying the empty-qualifier diagnostic
 * event repository.
 */
internal class PublicApiJobFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Function0<w1_2> {
    override fun invoke(): w1_2 {
        return module.publicApiJob(
            diagnosticEventRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DiagnosticEventRepository::class))
        )
    }
}
