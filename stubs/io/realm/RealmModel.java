// Stand-in for Realm (io.realm.RealmModel): the marker interface of the classes a Realm stores.
// The served Realm needs Android native libraries (librealm-jni) and a bytecode transformer, so the
// project uses the in-memory stand-in of io.realm in stubs/.
package io.realm;

public interface RealmModel {
}
