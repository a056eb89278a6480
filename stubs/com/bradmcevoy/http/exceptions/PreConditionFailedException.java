// WebDAV library stand-in: 412 exception.
package com.bradmcevoy.http.exceptions;

public class PreConditionFailedException extends Exception {}
