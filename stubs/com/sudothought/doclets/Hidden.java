// Stand-in for the maker's doclet marker: hides a member from the generated shell documentation.
package com.sudothought.doclets;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden { }
