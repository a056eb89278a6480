/*
 * Represents one MBean attribute as a file whose content is read live from the server. Its
 * statement is built by the parent AttributesFolder, which appends this file's getter call to the
 * MBean expression. The WebDAV text puts array elements one per line, while JSON returns the raw
 * value.
 */
package com.talbetor.mbeanshell.tree.files;

import com.talbetor.mbeanshell.tree.GenericNode;
import com.sudothought.util.Utils;

import java.lang.reflect.Array;
import java.util.Map;

import javax.management.MBeanAttributeInfo;

public class AttributeFile
        extends DetailFile<MBeanAttributeInfo> {

    public AttributeFile(final GenericNode parent, final MBeanAttributeInfo info) {
        super(parent, info.getName(), info);
    }

    public boolean isReadable() {
        return getInfo().isReadable();
    }

    public boolean isWritable() {
        return getInfo().isWritable();
    }

    public String getType() {
        return getInfo().getType();
    }

    public String getTypeDesc() {
        return Utils.getClassDesc(getType());
    }

    public String getGetter() {
        // For example, attribute "Enabled" gives "isEnabled()" when isIs is true, and
        // "getEnabled()" otherwise.
        return (getInfo().isIs() ? "is" : "get") + getNodeName() + "()";
    }

    public String getWebDavValue(final boolean writable) {
        // The parent adds the getter, giving a statement such as
        // server("s").mbean("d:type=x").getCount();
        final Object value = eval(getStatement(null, this));
        if (value == null || !value.getClass().isArray())
            return value != null ? value.toString() : writable ? "null" : "";
        final StringBuilder buf = new StringBuilder();
        // Each element is followed by a newline, so [1,2] becomes "1\n2\n" and an empty array
        // becomes "".
        for (int i = 0; i < Array.getLength(value); i++)
            buf.append(Array.get(value, i)).append('\n');
        return buf.toString();
    }

    public String asJsonValue(final Map<String, String> params) {
        // Hands the evaluated value to Gson directly, so an array becomes a JSON array instead of
        // lines.
        return toJson(eval(getStatement(null, this)));
    }
}
