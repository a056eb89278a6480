// Stand-in for the maker's utility library.
package com.sudothought.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.*;

public final class Utils {

  public static ExecutorService newSingleThreadExecutor(final Class<?> clazz, final String name) {
    return Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setDaemon(true)
                                                                       .setNameFormat(clazz.getSimpleName() + "-" + name + "-%d")
                                                                       .build());
  }

  public static String quote(final String str) {return "\"" + str + "\"";}

  public static String getClassDesc(final String typeName) {
    try {
      return Class.forName(typeName).getSimpleName();
    } catch (ClassNotFoundException e) {
      return typeName.substring(typeName.lastIndexOf('.') + 1);
    }
  }

  public static String adjustLength(final String str, final int maxLength) {
    if (str == null || str.length() <= maxLength)
      return str;
    return str.substring(0, maxLength - 3) + "...";
  }
}
