// Stand-in for the maker's utility library.
package com.sudothought.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Utils {

  private Utils() { }

  public static ExecutorService newSingleThreadExecutor(final Class<?> clazz, final String name) {
    return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setDaemon(true)
                                                                       .setNameFormat(clazz.getSimpleName() + "-" + name + "-%d")
                                                                       .build());
  }

  public static String quote(final String str) {return "\"" + str + "\"";}

  /** "java.lang.String" gives "String", "[Ljava.lang.String;" gives "String[]", "[I" gives "int[]". */
  public static String getClassDesc(final String typeName) {
    if (typeName.startsWith("[")) {
      final String elem = typeName.substring(1);
      final String prim = switch (elem) {
        case "Z" -> "boolean";
        case "B" -> "byte";
        case "C" -> "char";
        case "S" -> "short";
        case "I" -> "int";
        case "J" -> "long";
        case "F" -> "float";
        case "D" -> "double";
        default -> null;
      };
      return (prim != null ? prim : getClassDesc(elem.startsWith("L") ? elem.substring(1, elem.length() - 1) : elem)) + "[]";
    }
    return typeName.substring(typeName.lastIndexOf('.') + 1);
  }

  public static String adjustLength(final String str, final int maxLength) {
    if (str == null || str.length() <= maxLength)
      return str;
    return str.substring(0, maxLength - 3) + "...";
  }
}
