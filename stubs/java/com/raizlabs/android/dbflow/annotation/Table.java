// DBFlow stand-in (no registry serves DBFlow): the @Table annotation on a model class.
package com.raizlabs.android.dbflow.annotation;

public @interface Table {
    Class<?> database();
}
