/*
 * Stand-in for AndroidAnnotations 3's org.androidannotations.annotations.NoTitle. Maven Central
 * serves it only in androidannotations-api 3.x, which cannot sit beside the 4.8.0 api this build
 * uses (same artifact; 4.x dropped it for @WindowFeature). With no annotation processor running, it
 * only marks the activity whose `_` class asks for no title bar.
 */
package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NoTitle {
}
