/*
 * Mutable holder for a single ConfigValues reference.
 */
package analytics.core;

public class ConfigHolder {
    public ConfigValues config;
}
