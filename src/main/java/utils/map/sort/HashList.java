package utils.map.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A list of values grouped by key: each added value goes into the group of the key that its
 * {@link KeySort} gives, and the groups keep the order in which their keys first came (until
 * {@link #sortKeyComparator} reorders them). Groups are reached by their index.
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keys = new ArrayList<K>();
	/**
	 * Grouping goes by the keys' equals and hashCode; keys and groups always hold the same keys.
	 */
	private final HashMap<K, List<V>> groups = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/** Files the value under its key, opening a new group when the key is new. */
	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> group = groups.get(key);
		if (group == null) {
			group = new ArrayList<V>();
			groups.put(key, group);
			// Only a key's first appearance is recorded, which fixes the group order until the
			// keys are sorted.
			keys.add(key);
		}
		group.add(value);
	}

	/** The number of groups. */
	public int size() {
		return keys.size();
	}

	/** Orders the groups by their keys. */
	public void sortKeyComparator(Comparator<K> comparator) {
		// Only the key order changes, so any group index taken before this call may now point at
		// another group.
		Collections.sort(keys, comparator);
	}

	/** The values of the group at the given index (the live list, so it can be sorted in place). */
	public List<V> getValueListIndex(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return groups.get(keys.get(index));
	}

	/** The value at position valueIndex in the group at keyIndex. */
	public V getValueIndex(int keyIndex, int valueIndex) {
		return getValueListIndex(keyIndex).get(valueIndex);
	}

	/** The index of the group with the given key, or -1 when there is none. */
	public int indexOfKey(K key) {
		// A linear search by equals.
		return keys.indexOf(key);
	}
}
