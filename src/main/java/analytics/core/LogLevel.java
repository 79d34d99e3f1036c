/*
 * Log level names, declared in alphabetical order.
 */
package analytics.core;

public enum LogLevel {
    ALL, DEBUG, ERROR, FATAL, INFO, OFF, TRACE, WARN
}
