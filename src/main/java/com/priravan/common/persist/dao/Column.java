/*
 * Builds SQL column definition text from a name, one of the four type constants and optional
 * constraints. The constructor is private, so every instance comes from a static factory. Each
 * factory sets name, type and definition together through one of the private helpers. After that
 * only the index flag can change, through a chainable setter.
 */
package com.priravan.common.persist.dao;

public class Column {
	private String mName;
	private String mType;
	private String mDefinition;
	/**
	 * Only stored and reported by hasIndex. It is not part of the definition text, so changing it
	 * after creation leaves the definition as it was.
	 */
	private boolean mHasIndex;

	public static final String INTEGER = "INTEGER";
	public static final String TEXT = "TEXT";
	public static final String REAL = "REAL";
	public static final String BLOB = "BLOB";

	/**
	 * Private so that instances come only from the factories below, each of which fills name, type
	 * and definition in one go.
	 */
	private Column() {

	}

	public String getName() {
		return mName;
	}

	public String getType() {
		return mType;
	}

	public String getDefinition() {
		return mDefinition;
	}

	public boolean hasIndex() {
		return mHasIndex;
	}

	/**
	 * Returns this so the flag can be set in a chain, e.g.
	 * Column.makeText("tag").setHasIndex(true).
	 */
	public Column setHasIndex(boolean hasIndex) {
		mHasIndex = hasIndex;
		return this;
	}

	private static String makeDefinition(String name, String type) {
		return name + " " + type;
	}

	/**
	 * Example: makePKDefinition("id", INTEGER, true) gives "id INTEGER PRIMARY KEY AUTOINCREMENT";
	 * with false the text ends after PRIMARY KEY.
	 */
	private static String makePKDefinition(String name, String type, boolean autoincrement) {
		StringBuilder builder = new StringBuilder();
		builder.append(name).append(' ').append(type);
		if (autoincrement) {
			builder.append(" PRIMARY KEY AUTOINCREMENT");
		} else {
			builder.append(" PRIMARY KEY");
		}
		return builder.toString();
	}

	/**
	 * Clauses are appended only when requested, in the order UNIQUE, NOT NULL, DEFAULT. A null
	 * defaultValue leaves out DEFAULT, so callers must pass the literal already formatted.
	 * Example: ("title", TEXT, true, false, "'none'") gives "title TEXT UNIQUE DEFAULT 'none'".
	 */
	private static String makeDefinition(String name, String type, boolean unique, boolean notNull, String defaultValue) {
		StringBuilder builder = new StringBuilder();
		builder.append(name).append(' ').append(type);
		if (unique) {
			builder.append(" UNIQUE");
		}
		if (notNull) {
			builder.append(" NOT NULL ");
		}
		if (defaultValue != null) {
			builder.append(" DEFAULT ").append(defaultValue);
		}
		return builder.toString();
	}

	public static Column makeInteger(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = INTEGER;
		column.mDefinition = makeDefinition(name, INTEGER);
		return column;
	}

	public static Column makeInteger(String name, boolean unique, boolean notNull, int defaultValue) {
		Column column = new Column();
		column.mName = name;
		column.mType = INTEGER;
		// The int default becomes its decimal text, so a default of 0 ends the definition with
		// "DEFAULT 0".
		column.mDefinition = makeDefinition(name, INTEGER, unique, notNull, defaultValue + "");
		return column;
	}

	public static Column makeInteger(String name, boolean unique, boolean notNull) {
		Column column = new Column();
		column.mName = name;
		column.mType = INTEGER;
		column.mDefinition = makeDefinition(name, INTEGER, unique, notNull, null);
		return column;
	}

	public static Column makeIntegerPK(String name, boolean autoincrement) {
		Column column = new Column();
		column.mName = name;
		column.mType = INTEGER;
		column.mDefinition = makePKDefinition(name, INTEGER, autoincrement);
		return column;
	}

	public static Column makeText(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = TEXT;
		column.mDefinition = makeDefinition(name, TEXT);
		return column;
	}

	public static Column makeText(String name, boolean unique, boolean notNull, String defaultValue) {
		Column column = new Column();
		column.mName = name;
		column.mType = TEXT;
		// Text defaults are wrapped in single quotes here; a null default stays null, so no
		// DEFAULT clause is written.
		column.mDefinition = makeDefinition(name, TEXT, unique, notNull,
				defaultValue == null ? null : "'" + defaultValue + "'");
		return column;
	}

	public static Column makeText(String name, boolean unique, boolean notNull) {
		Column column = new Column();
		column.mName = name;
		column.mType = TEXT;
		column.mDefinition = makeDefinition(name, TEXT, unique, notNull, null);
		return column;
	}

	public static Column makeTextPK(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = TEXT;
		column.mDefinition = makePKDefinition(name, TEXT, false);
		return column;
	}

	public static Column makeReal(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = REAL;
		column.mDefinition = makeDefinition(name, REAL);
		return column;
	}

	public static Column makeReal(String name, boolean unique, boolean notNull, double defaultValue) {
		Column column = new Column();
		column.mName = name;
		column.mType = REAL;
		// String.valueOf keeps a decimal point, so a default of 2 is written as "DEFAULT 2.0".
		column.mDefinition = makeDefinition(name, REAL, unique, notNull, String.valueOf(defaultValue));
		return column;
	}

	public static Column makeReal(String name, boolean unique, boolean notNull) {
		Column column = new Column();
		column.mName = name;
		column.mType = REAL;
		column.mDefinition = makeDefinition(name, REAL, unique, notNull, null);
		return column;
	}

	public static Column makeRealPK(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = REAL;
		column.mDefinition = makePKDefinition(name, REAL, false);
		return column;
	}

	public static Column makeBlob(String name) {
		Column column = new Column();
		column.mName = name;
		column.mType = BLOB;
		column.mDefinition = makeDefinition(name, BLOB);
		return column;
	}

}
