/*
 * The two HTTP verbs a request can carry, GET and POST.
 */
package app.core.request;

public enum HttpMethod
{
    GET, POST
}
