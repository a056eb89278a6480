// Stand-in for the maker's DSL library statement failure.
package com.sudothought.polydsl.grammar;

public class StatementException
  extends Exception {

  public StatementException(final String msg) {
    super(msg);
  }
}
