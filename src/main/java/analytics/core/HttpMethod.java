/*
 * HTTP request methods a request can use: GET, PUT and POST.
 */
package analytics.core;

public enum HttpMethod {
    GET, PUT, POST
}
