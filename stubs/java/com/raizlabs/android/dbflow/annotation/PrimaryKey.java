// DBFlow stand-in (no registry serves DBFlow): the @PrimaryKey annotation on a model field.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
    boolean autoincrement() default false;
}
