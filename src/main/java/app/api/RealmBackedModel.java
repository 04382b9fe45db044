/*
 * Interface with no methods, parameterized by a type bounded to Realm's RealmModel.
 */
package app.api;

import io.realm.RealmModel;

public interface RealmBackedModel<T extends RealmModel> {
}
