/*
 * Lazily creates and caches one value per name, using a factory that subclasses supply.
 */
package com.talbetor.shellobjects;

import com.google.common.collect.Maps;

import java.util.*;

public abstract class NameMapAdmin<T> {

  private final Map<String, T> nameMap = Maps.newConcurrentMap();

  protected abstract T newNameMapValue(String name);

  protected Map<String, T> getNameMap() {return nameMap;}

  public T getFromNameMap(final String name) {
    // computeIfAbsent on the concurrent map calls the factory at most once per name, so concurrent
    // callers for one name get the same value.
    return getNameMap().computeIfAbsent(name, this::newNameMapValue);
  }

  public Collection<T> getNameMapValues() {return getNameMap().values();}
}
