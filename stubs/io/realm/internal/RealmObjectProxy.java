// Stand-in for Realm (io.realm.internal.RealmObjectProxy): the interface of the proxy classes that
// Realm's annotation processor generates. The in-memory stand-in generates no proxies, so no class
// implements it and the models' `if (this instanceof RealmObjectProxy)` branch never runs.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    /**
     * The library's interface also declares realmGet$proxyState(), which this stub leaves out.
     */
    void realm$injectObjectContext();
}
