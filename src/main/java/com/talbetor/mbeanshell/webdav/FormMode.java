/*
 * Steps of the form for a displayed file, parsed from a request parameter.
 */
package com.talbetor.mbeanshell.webdav;

import com.google.common.base.Enums;

public enum FormMode {
    Display, Edit, Invoke, Results;

    public static FormMode getMode(final String mode) {
        // String.valueOf turns null into "null", which matches no constant, so both null and
        // unknown names give Display; case must match exactly.
        return Enums.getIfPresent(FormMode.class, String.valueOf(mode)).or(Display);
    }

    public FormMode nextMode() {
        // Cycles Display → Edit → Invoke → Display; Results also goes to Display.
        return this == Display ? Edit : this == Edit ? Invoke : Display;
    }
}
