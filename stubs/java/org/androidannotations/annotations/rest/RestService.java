/*
 * Stand-in for AndroidAnnotations 3's org.androidannotations.annotations.rest.RestService. Maven
 * Central serves it only in androidannotations-api 3.x, which cannot sit beside the 4.8.0 api this
 * build uses (same artifact); 4.x moved it to org.androidannotations.rest.spring.annotations. With no
 * annotation processor running, it only marks the field that the screen's `_` class fills.
 */
package org.androidannotations.annotations.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface RestService {
}
