// Stand-in for the WebDAV library's lock timeout.
package com.bradmcevoy.http;

import java.util.Date;

public record LockTimeout(Long seconds) {
  public static class DateAndSeconds {
    public Date date;
    public Long seconds;
  }

  public DateAndSeconds getLockedUntil(final Long defaultSeconds, final Long maxSeconds) {
    final DateAndSeconds until = new DateAndSeconds();
    until.seconds = Math.min(seconds() == null ? defaultSeconds : seconds(), maxSeconds);
    until.date = new Date(System.currentTimeMillis() + until.seconds * 1000);
    return until;
  }
}
