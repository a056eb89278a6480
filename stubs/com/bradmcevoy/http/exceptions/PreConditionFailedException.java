// Stand-in for the WebDAV library's 412 exception.
package com.bradmcevoy.http.exceptions;

public class PreConditionFailedException extends Exception {
}
