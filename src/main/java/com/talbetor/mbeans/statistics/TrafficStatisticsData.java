/*
 * Counts requests per source and request class in a concurrent multiset keyed by strings.
 */
package com.talbetor.mbeans.statistics;

import com.google.common.collect.*;
import com.sudothought.abob.msgs.*;

public class TrafficStatisticsData {

  public enum Source {Server, Client}

  private final Multiset<String> counts = ConcurrentHashMultiset.create();

  public void process(final Source source, final GenericRequest request) {
    process(source, request, null);
  }

  public void process(final Source source, final GenericRequest request, final GenericResponse response) {
    getCounts().add(key(source, request.getClass()));
  }

  public int getCount(final Source source, final Class<? extends GenericRequest> requestType) {
    return getCounts().count(key(source, requestType));
  }

  private Multiset<String> getCounts() {return counts;}

  private static String key(final Source source, final Class<?> requestType) {
    // Keys look like "Client:com.talbetor.bridge.msgs.usershell.WebDavStatementRequest", so the
    // same class is counted separately for each source.
    return source + ":" + requestType.getName();
  }
}
