/*
 * Null-safe emptiness check in which a null list counts as empty.
 */
package com.seldenix.app.utils;

import java.util.List;

public final class ListUtils {

	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}
}
