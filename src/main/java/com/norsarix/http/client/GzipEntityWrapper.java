package com.norsarix.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * An entity whose content is the unzipped content of the gzip entity it wraps.
 */
final class GzipEntityWrapper extends HttpEntityWrapper
{
  GzipEntityWrapper(HttpEntity wrapped)
  {
    super(wrapped);
  }

  @Override
  public InputStream getContent() throws IOException
  {
    return new GZIPInputStream(wrappedEntity.getContent());
  }

  @Override
  public long getContentLength()
  {
    // the unzipped length is not known
    return -1;
  }
}
