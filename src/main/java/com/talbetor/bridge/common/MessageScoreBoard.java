/*
 * Traffic tally for one connection: four atomic counters split by direction and by request or
 * post, plus per-type statistics kept apart for requests and for posts. The getters return the
 * live objects, so callers update them in place from any thread without locking.
 */
package com.talbetor.bridge.common;

import com.talbetor.mbeans.statistics.TrafficStatisticsData;

import java.util.concurrent.atomic.AtomicLong;

public class MessageScoreBoard {

  private final AtomicLong toServerRequestCounter = new AtomicLong();
  private final AtomicLong toServerPostCounter = new AtomicLong();
  private final AtomicLong toClientRequestCounter = new AtomicLong();
  private final AtomicLong toClientPostCounter = new AtomicLong();
  private final TrafficStatisticsData requestStatistics = new TrafficStatisticsData();
  private final TrafficStatisticsData postStatistics = new TrafficStatisticsData();

  public AtomicLong getToServerRequestCounter() {return toServerRequestCounter;}

  public AtomicLong getToServerPostCounter() {return toServerPostCounter;}

  public AtomicLong getToClientRequestCounter() {return toClientRequestCounter;}

  public AtomicLong getToClientPostCounter() {return toClientPostCounter;}

  public TrafficStatisticsData getRequestStatistics() {return requestStatistics;}

  public TrafficStatisticsData getPostStatistics() {return postStatistics;}
}
