// Working replacement of xUtils' Selector: names the class whose rows DbUtils.findAll reads.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	/**
	 * Carries no where, orderBy or limit, unlike xUtils' Selector.
	 */
	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
