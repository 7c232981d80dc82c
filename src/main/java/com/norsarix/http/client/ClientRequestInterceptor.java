/*
 * Runs on each outgoing request. It asks for gzip unless Accept-Encoding is already there, then
 * copies in the headers held by the owning HttpClient.
 */
package com.norsarix.http.client;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip and adds the client's headers to every request.
 */
final class ClientRequestInterceptor implements HttpRequestInterceptor
{
  /**
   * The clientHeaders map is read again on every request, so a header changed on the client
   * applies to later requests.
   */
  final HttpClient httpClient;

  ClientRequestInterceptor(HttpClient client)
  {
    this.httpClient = client;
  }

  public final void process(HttpRequest request, HttpContext context)
  {
    if (!request.containsHeader("Accept-Encoding"))
      request.addHeader("Accept-Encoding", "gzip");
    // Headers are added rather than set, so one with a name already on the request is sent
    // alongside the existing one.
    for (Map.Entry<String, String> header : httpClient.clientHeaders.entrySet())
      request.addHeader(header.getKey(), header.getValue());
  }
}
