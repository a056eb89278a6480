// WebDAV library stand-in: 409 exception.
package com.bradmcevoy.http.exceptions;

public class ConflictException extends Exception {}
