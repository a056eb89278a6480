/*
 * Command-line options for the client proxy, parsed by JCommander straight into the annotated
 * fields. Leaving out --port, --user or --password makes parsing fail; the other options fall back
 * to the initial values shown.
 */
package com.talbetor.launcher;

import com.beust.jcommander.*;

public class ClientProxyOptions {

  @Parameter(names = "--host")
  private String host = "localhost";
  @Parameter(names = "--port", required = true)
  private int port;
  @Parameter(names = "--user", required = true)
  private String user;
  @Parameter(names = "--password", required = true)
  private String password;
  @Parameter(names = "--session")
  private String sessionName = "clientproxy";
  @Parameter(names = "--http-port")
  private int httpPort = 8080;
  @Parameter(names = "--webdav-analytics")
  private boolean webDavAnalyticsEnabled = false;

  public ClientProxyOptions(final String[] argv) {
    // Parsing happens in the constructor, so no instance exists with unparsed arguments.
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
