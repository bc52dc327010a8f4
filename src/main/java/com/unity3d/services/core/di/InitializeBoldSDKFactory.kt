/*
 * Wires the SDK initialization use case, returning it as InitializeBoldSDK backed by
 * AndroidInitializeBoldSDK. Each of its fifteen dependencies is resolved from the registry when
 * invoke runs. Together they cover dispatching, OM SDK setup, building and sending the gateway
 * initialization request, handling the response, session and diagnostic state, storage,
 * configuration and SDK properties. Two lookups carry a qualifier: the CoroutineDispatcher under
 * "default_dispatcher" and the GetRequestPolicy under "init_req". Every other key uses the empty
 * qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher
/**
 * Keeps no state beyond the registry, so nothing here caches the built use case, and each invoke
 * constructs a fresh AndroidInitializeBoldSDK.
 */
internal class InitializeBoldSDKFactory(private val registry: ServicesRegistry) : Function0<InitializeBoldSDK> {
    override fun invoke(): InitializeBoldSDK {
        // The request policy must come from the "init_req" key. GetRequestPolicy is also looked up
        // under "other_req" for the privacy update request, and changing the qualifier would hand
        // initialization that other policy. The event observers arrive as one EventObservers value
        // rather than one by one.
        return AndroidInitializeBoldSDK(
            defaultDispatcher = registry.resolveService(ServiceKey(qualifier = "default_dispatcher", clazz = CoroutineDispatcher::class)),
            initializeOMSDK = registry.resolveService(ServiceKey(qualifier = "", clazz = InitializeOMSDK::class)),
            getInitializationRequest = registry.resolveService(ServiceKey(qualifier = "", clazz = GetInitializationRequest::class)),
            getRequestPolicy = registry.resolveService(ServiceKey(qualifier = "init_req", clazz = GetRequestPolicy::class)),
            clearCache = registry.resolveService(ServiceKey(qualifier = "", clazz = ClearCache::class)),
            handleInitializationResponse = registry.resolveService(ServiceKey(qualifier = "", clazz = HandleGatewayInitializationResponse::class)),
            gatewayClient = registry.resolveService(ServiceKey(qualifier = "", clazz = GatewayClient::class)),
            sessionRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = SessionRepository::class)),
            eventObservers = registry.resolveService(ServiceKey(qualifier = "", clazz = EventObservers::class)),
            triggerInitializeListener = registry.resolveService(ServiceKey(qualifier = "", clazz = TriggerInitializeListener::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey(qualifier = "", clazz = SendDiagnosticEvent::class)),
            diagnosticEventRepository = registry.resolveService(ServiceKey(qualifier = "", clazz = DiagnosticEventRepository::class)),
            storageManager = registry.resolveService(ServiceKey(qualifier = "", clazz = StorageManager::class)),
            configurationReader = registry.resolveService(ServiceKey(qualifier = "", clazz = ConfigurationReader::class)),
            sdkPropertiesManager = registry.resolveService(ServiceKey(qualifier = "", clazz = SDKPropertiesManager::class))
        )
    }
}
