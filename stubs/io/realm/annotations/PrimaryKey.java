/* Stand-in for Realm's io.realm.annotations.PrimaryKey: marks the key field of a model class (not the library). */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of a model class. The stand-in store uses it to match objects in
 * {@code copyToRealmOrUpdate} and {@code insertOrUpdate}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
