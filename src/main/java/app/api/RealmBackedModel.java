package app.api;

import io.realm.ae;

public interface RealmBackedModel<T extends ae> {
}
