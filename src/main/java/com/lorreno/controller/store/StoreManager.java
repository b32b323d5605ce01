/*
 * Keeps stores by tag. The first store added under a tag stays until that tag or that store is
 * removed.
 */
package com.lorreno.controller.store;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StoreManager {
	private Map<String, Store> mStores = new HashMap<String, Store>();

	public void addStore(String tag, Store store) {
		if (!mStores.containsKey(tag)) {
			mStores.put(tag, store);
		}
	}

	public void remove(Store store) {
		Iterator<Map.Entry<String, Store>> iterator = mStores.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Store> entry = iterator.next();
			// Removes only the first entry holding this store and stops at once, so the iterator
			// is never advanced after the map has changed.
			if (entry.getValue().equals(store)) {
				mStores.remove(entry.getKey());
				break;
			}
		}
	}

	public void remove(String tag) {
		mStores.remove(tag);
	}

	public Store getStore(String tag) {
		return mStores.get(tag);
	}

}
