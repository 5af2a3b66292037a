// DBFlow stand-in (no registry serves DBFlow): the @Database annotation the app's database class carries.
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
