package com.talbetor.launcher;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;

public class ClientProxyOptions {

  @Parameter(names = "--host", description = "Bridge server host")
  private String host = "localhost";
  @Parameter(names = "--port", description = "Bridge server port", required = true)
  private int port;
  @Parameter(names = "--user", description = "User name", required = true)
  private String user;
  @Parameter(names = "--password", description = "Password", required = true)
  private String password;
  @Parameter(names = "--session", description = "Session name")
  private String sessionName = "clientproxy";
  @Parameter(names = "--http-port", description = "HTTP port of the WebDAV and JSON views")
  private int httpPort = 8080;
  @Parameter(names = "--webdav-analytics", description = "Add the analytics script to the pages")
  private boolean webDavAnalyticsEnabled = false;

  public ClientProxyOptions(final String[] argv) {
    JCommander.newBuilder().addObject(this).build().parse(argv);
  }

  public String getHost() {return host;}

  public int getPort() {return port;}

  public String getUser() {return user;}

  public String getPassword() {return password;}

  public String getSessionName() {return sessionName;}

  public int getHttpPort() {return httpPort;}

  public boolean isWebDavAnalyticsEnabled() {return webDavAnalyticsEnabled;}
}
