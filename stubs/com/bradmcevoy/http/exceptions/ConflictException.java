// Stand-in for the WebDAV library's 409 exception.
package com.bradmcevoy.http.exceptions;

public class ConflictException extends Exception {
}
