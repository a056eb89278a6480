// WebDAV library stand-in: lock timeout.
package com.bradmcevoy.http;

import java.util.Date;

public record LockTimeout(Long seconds) {
  public static class DateAndSeconds {
    public final Long seconds;
    public final Date date;

    DateAndSeconds(long seconds) {
      this.seconds = seconds;
      date = new Date(System.currentTimeMillis() + seconds * 1000);
    }
  }

  public DateAndSeconds getLockedUntil(Long defaultSeconds, Long maxSeconds) {
    return new DateAndSeconds(Math.min(seconds == null ? defaultSeconds : seconds, maxSeconds));
  }
}
