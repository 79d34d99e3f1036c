package analytics.core;

/**
 * The configuration ConfigHolder carries.
 */
public class ConfigValues
{
}
