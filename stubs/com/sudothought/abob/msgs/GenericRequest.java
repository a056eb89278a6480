// Stand-in for the object bridge library's request message.
package com.sudothought.abob.msgs;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class GenericRequest
  implements Serializable {

  private static final AtomicLong requestCounter = new AtomicLong();

  private final long requestId = requestCounter.incrementAndGet();

  public long getRequestId() {return requestId;}

  public boolean isAPost() {return false;}
}
