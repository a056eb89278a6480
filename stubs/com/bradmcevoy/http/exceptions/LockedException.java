// Stand-in for the WebDAV library's 423 exception.
package com.bradmcevoy.http.exceptions;

public class LockedException extends Exception {
}
