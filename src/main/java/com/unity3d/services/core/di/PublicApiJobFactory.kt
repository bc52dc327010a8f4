/*
 * Gets the public API Job from UnityAdsModule.publicApiJob, passing it the
 * DiagnosticEventRepository from the registry. The module builds the Job; this class only supplies
 * its dependency.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.Job
internal class PublicApiJobFactory(private val module: UnityAdsModule, private val registry: ServicesRegistry) : Function0<Job> {
    override fun invoke(): Job {
        return module.publicApiJob(
            diagnosticEventRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DiagnosticEventRepository::class))
        )
    }
}
