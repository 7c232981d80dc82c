/*
 * Request body formats; JSON is the only one declared.
 */
package app.core.request;

public enum RequestFormat
{
    JSON
}
