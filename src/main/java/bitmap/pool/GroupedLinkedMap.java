/*
 * Groups values by key in a circular doubly linked list of groups, with a sentinel head marking
 * both ends. get moves the looked-up group to the front and put adds new groups at the back, so
 * removeLast takes from the group least recently requested by get. Keys must be Poolable: when a
 * lookup key equals a stored one, the lookup key is recycled, and groups emptied during removeLast
 * recycle their keys too.
 */
package bitmap.pool;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap<K extends Poolable, V> {

    /**
     * Sentinel with a null key: next is the front and prev is the back, and when both point to the
     * sentinel itself the list is empty.
     */
    public final LinkedEntry<K, V> head = new LinkedEntry<>();
    public final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<>();

    @Nullable
    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);

        if (entry == null) {
            // Even a miss creates an empty group and stores the key, so later puts of that key
            // land in this group; the pop below then returns null.
            entry = new LinkedEntry<>(key);
            keyToEntry.put(key, entry);
        } else {
            // The stored key stays in the map and the caller's equal key goes back to its pool, so
            // callers must not use the key after this call.
            key.recycle();
        }
        // For a new entry that still links only to itself, removeEntry changes nothing, so
        // makeHead just inserts it.
        makeHead(entry);

        // Pops the most recently added value of the group.
        return entry.pop();
    }

    public final void makeHead(LinkedEntry<K, V> entry) {
        removeEntry(entry);

        entry.prev = head;
        entry.next = head.next;

        insertEntry(entry);
    }

    public final void makeTail(LinkedEntry<K, V> entry) {
        removeEntry(entry);

        entry.prev = head.prev;
        entry.next = head;

        insertEntry(entry);
    }

    public void put(K key, V value) {

        LinkedEntry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            // New groups go to the tail, so they are the first candidates for removeLast until a
            // get moves them to the front.
            makeTail(entry);
            keyToEntry.put(key, entry);
        } else {
            key.recycle();
        }

        entry.add(value);
    }

    @Nullable
    public V removeLast() {
        LinkedEntry<K, V> last = head.prev;

        // Walks back from the tail; each empty group is unlinked, dropped from the map and its key
        // recycled, until a value is found or the sentinel is reached.
        while (!last.equals(head)) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            } else {
                removeEntry(last);
                keyToEntry.remove(last.key);

                last.key.recycle();

                // last.prev is still valid here because removeEntry rewires only the neighbours,
                // not the removed entry's own links.
                last = last.prev;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("GroupedLinkedMap( ");

        boolean hadAtLeastOneItem = false;
        LinkedEntry<K, V> current = head.next;
        while (!current.equals(head)) {
            hadAtLeastOneItem = true;
            result.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.next;
        }
        if (hadAtLeastOneItem) {
            // Drops the trailing comma and space after the last group.
            result.delete(result.length() - 2, result.length());
        }

        return result.append(" )").toString();
    }

    /**
     * Leaves the entry's own prev and next unchanged, which removeLast relies on to keep walking.
     */
    public static <K, V> void removeEntry(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    /**
     * The entry's prev and next must already point at its new neighbours.
     */
    public static <K, V> void insertEntry(LinkedEntry<K, V> entry) {
        entry.prev.next = entry;
        entry.next.prev = entry;
    }

    public static class LinkedEntry<K, V> {
        public final K key;
        public LinkedEntry<K, V> next = this;
        public LinkedEntry<K, V> prev = this;
        public List<V> values;

        public LinkedEntry() {
            this(null);
        }

        public LinkedEntry(K key) {
            this.key = key;
        }

        @Nullable
        public V pop() {
            final int valueSize = size();
            // Removing the last element of the ArrayList needs no shifting.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            if (values == null) {
                // Allocated on first add, so a group created by a missed get holds no list.
                values = new ArrayList<>();
            }
            values.add(value);
        }
    }
}
