/*
 * Checked exception with a message and an optional cause; it is shown to the user as an error
 * page.
 */
package com.talbetor.mbeanshell.grammar;

public class MBeanShellException
        extends Exception {

    public MBeanShellException(final String message) {
        super(message);
    }

    public MBeanShellException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
