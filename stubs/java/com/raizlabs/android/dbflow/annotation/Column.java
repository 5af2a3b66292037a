// DBFlow stand-in (no registry serves DBFlow): the @Column annotation on a model field.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
