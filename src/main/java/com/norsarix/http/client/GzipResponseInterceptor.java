/*
 * As a response interceptor, it replaces a gzip-encoded response body with a GzipEntityWrapper
 * around the original entity, and leaves every other body unchanged.
 */
package com.norsarix.http.client;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

final class GzipResponseInterceptor implements HttpResponseInterceptor
{
  final HttpClient httpClient;

  GzipResponseInterceptor(HttpClient client)
  {
    this.httpClient = client;
  }

  public final void process(HttpResponse response, HttpContext context)
  {
    // responses without a body (e.g. 204) have no entity to unwrap
    if (response.getEntity() == null)
      return;
    Header contentEncoding = response.getEntity().getContentEncoding();
    if (contentEncoding != null)
    {
      // Content-Encoding may list several codings; the first element named gzip, in any case,
      // triggers the wrap, and returning then keeps it from being wrapped twice.
      for (HeaderElement element : contentEncoding.getElements())
      {
        if (element.getName().equalsIgnoreCase("gzip"))
        {
          response.setEntity(new GzipEntityWrapper(response.getEntity()));
          return;
        }
      }
    }
  }
}
