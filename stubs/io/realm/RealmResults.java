// Stand-in for Realm (io.realm.RealmResults): the result list of RealmQuery.findAll().
// In the in-memory stand-in (see Realm.java) it is a fixed snapshot of the matching stored objects,
// not a live view.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
