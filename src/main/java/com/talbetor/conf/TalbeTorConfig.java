/*
 * Settings read from system properties on every call, with defaults of 10 handler threads and a
 * 10000 ms connect timeout.
 */
package com.talbetor.conf;

public final class TalbeTorConfig {

  public static int getServerHandlerThreadPoolSize() {
    return Integer.getInteger("talbetor.server.handlerThreadPoolSize", 10);
  }

  public static int getServerConnectTimeOutMillis() {
    return Integer.getInteger("talbetor.server.connectTimeOutMillis", 10000);
  }
}
