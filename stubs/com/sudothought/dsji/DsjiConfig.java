// Stand-in for the maker's configuration of the admin XMPP account, read from system properties.
package com.sudothought.dsji;

public final class DsjiConfig {

  public static String getAdminXmppHost() {return System.getProperty("dsji.admin.xmpp.host");}

  public static String getAdminXmppUsername() {return System.getProperty("dsji.admin.xmpp.username", "admin");}

  public static String getAdminXmppPassword() {return System.getProperty("dsji.admin.xmpp.password");}

  public static String getAdminXmppResource() {return System.getProperty("dsji.admin.xmpp.resource", "talbetor");}
}
