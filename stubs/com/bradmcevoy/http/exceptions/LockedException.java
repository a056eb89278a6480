// WebDAV library stand-in: 423 exception.
package com.bradmcevoy.http.exceptions;

public class LockedException extends Exception {}
