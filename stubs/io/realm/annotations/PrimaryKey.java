// Stand-in for Realm (io.realm.annotations.PrimaryKey): marks the field by which
// Realm.copyToRealmOrUpdate replaces a stored object (a class without one cannot be updated).
// Kept at run time (the real one is CLASS-retained) because the in-memory stand-in reads it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
