/*
 * Static helpers over MBean parameter metadata: parameter names and help texts looked up by index,
 * and conversion of a signature's type names to classes.
 */
package com.talbetor.jmx;

import com.google.common.primitives.Primitives;
import com.talbetor.mbeanshell.tree.files.OperationFile;

import javax.management.MBeanParameterInfo;

public final class MBean {

  public static String getParamName(final String interfaceName, final MBeanParameterInfo[] params,
                                    final String methodName, final int index) {
    // Throws ArrayIndexOutOfBoundsException when index falls outside params.
    return params[index].getName();
  }

  public static String getHelpText(final OperationFile file, final String methodName, final int index) {
    return file.getOperationParams()[index].getDescription();
  }

  public static Class<?>[] getMethodSignature(final MBeanParameterInfo[] params)
    throws ClassNotFoundException {
    final Class<?>[] classes = new Class<?>[params.length];
    for (int i = 0; i < params.length; i++) {
      final String type = params[i].getType();
      // Primitive names need this lookup because Class.forName rejects them: ["int",
      // "java.lang.String"] gives int.class from the stream and String.class from forName.
      classes[i] = Primitives.allPrimitiveTypes().stream().filter(c -> c.getName().equals(type)).findFirst()
                             .orElse(null);
      if (classes[i] == null)
        classes[i] = Class.forName(type);
    }
    return classes;
  }
}
