/* Stand-in for Realm's io.realm.annotations.RealmField: gives a model field its stored name (not the library). */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a model field the name used for it in queries. Without it, the Java field name is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {

    /** The stored (query) name of the field; empty means the Java field name. */
    String name() default "";
}
