// Stand-in for Realm (io.realm.RealmObject): the base class of the stored model classes.
// In the in-memory stand-in (see Realm.java) it carries no state: objects are stored as field copies.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
