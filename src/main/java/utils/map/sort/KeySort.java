package utils.map.sort;

/**
 * Makes the key under which a {@link HashList} files a value, e.g. the pinyin initial of a name.
 */
public interface KeySort<K, V> {

	/** Returns the group key of the given value. */
	K getKey(V value);
}
