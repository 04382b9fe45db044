// Stand-in for Realm (io.realm.RealmQuery): a query over the stored objects of one class of the
// in-memory store (see Realm.java). Conditions name the model's fields as declared in the class and
// read them by reflection; all conditions must hold. Results keep the store's insertion order.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> isEqual(Realm.read(field, object), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> !isEqual(Realm.read(field, object), value));
        return this;
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            final Object fieldValue = Realm.read(field, object);
            // A field that is not numeric just fails this condition here, unlike Realm, which
            // throws on a between query over such a field.
            if (!(fieldValue instanceof Number)) {
                return false;
            }
            final double number = ((Number) fieldValue).doubleValue();
            return number >= from && number <= to;
        });
        return this;
    }

    public E findFirst() {
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        final List<E> found = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    private boolean matches(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEqual(Object fieldValue, Integer value) {
        if (fieldValue == null || value == null) {
            return fieldValue == null && value == null;
        }
        // Any Number field matches by double value here, while Realm checks that the field's type
        // suits an Integer argument.
        return fieldValue instanceof Number && ((Number) fieldValue).doubleValue() == value.doubleValue();
    }
}
