package com.talbetor.shellobjects;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

/**
 * Values by name; getFromNameMap() creates the value of a name it doesn't hold yet, unless
 * newNameMapValue() gives null.
 */
public abstract class NameMapAdmin<T> {

  private final Map<String, T> nameMap = Maps.newConcurrentMap();

  protected abstract T newNameMapValue(String name);

  protected Map<String, T> getNameMap() {return nameMap;}

  public T getFromNameMap(final String name) {
    return getNameMap().computeIfAbsent(name, this::newNameMapValue);
  }

  public Collection<T> getNameMapValues() {return getNameMap().values();}
}
