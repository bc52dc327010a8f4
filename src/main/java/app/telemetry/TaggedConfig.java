/*
 * Pairs a name tag with a ConfigStore.Config; only the config is readable from outside.
 */
package app.telemetry;

import config.ConfigStore;

public class TaggedConfig {
    private final String tag;
    public final ConfigStore.Config config;

    public TaggedConfig(String tag, ConfigStore.Config config) {
        this.tag = tag;
        this.config = config;
    }
}
