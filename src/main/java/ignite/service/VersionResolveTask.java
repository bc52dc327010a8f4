/*
 * Queries the bound service for its version, stores the parsed result on the connection, then
 * posts the stored callback to the main thread, so the callback runs only after serviceVersion is
 * set.
 */
package ignite.service;

import org.json.JSONObject;

import logging.SdkLog;
import parser.VersionParser;
import reporting.ErrorReporter;
import reporting.ErrorType;
import threading.MainThread;
import version.ServiceVersion;

public final class VersionResolveTask implements Runnable {
    public final IgniteServiceConnection component;
    public final Runnable callback;

    public VersionResolveTask(IgniteServiceConnection component, ServiceConnectTask callback) {
        this.component = component;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IgniteServiceConnection connection = this.component;

        ServiceVersion version;
        // A parsed version breaks out of this block. A disconnected service, or any exception from
        // the call or the JSON parse, falls through to a default of false with an empty string,
        // after the error is reported and logged.
        resolved: {
            if (connection.isConnected()) {
                try {
                    version = VersionParser.parse(new JSONObject(connection.service.version()));
                    break resolved;
                } catch (Exception e) {
                    Object[] args = new Object[2];
                    args[0] = "IgniteAuthenticationComponent";
                    ErrorReporter.report(ErrorType.ONE_DT_GENERAL_ERROR, e);
                    args[1] = e.toString();
                    SdkLog.log("%s: resolveIgniteServiceVersion : unable to resolve version : %s", args);
                }
            }

            version = new ServiceVersion(false, "");
        }

        connection.serviceVersion = version;
        MainThread.handler.post(this.callback);
    }
}
