package com.zendenia.util.reflectdiff;

import java.util.Collection;

/**
 * The result of comparing two objects: one ObjectDiff for each compared object (the two roots and
 * the entities they contain) that has at least one differing property.
 */
public interface IObjectsDiffs {

	Collection<ObjectDiff> getObjectsDiffs();

	/**
	 * True when no property differs.
	 */
	boolean isEmpty();
}
