/*
 * Collects a table name, a WHERE clause joined with AND together with its arguments, and a map
 * from column names to expressions, then hands them to SQLiteDatabase query, update or delete.
 * Calls are chained: table and where first, map for computed columns, and one of the three
 * terminal calls last. The builder keeps its state after a terminal call, so reusing an instance
 * adds to the earlier selection.
 */
package net.garsatix.days.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a selection for one table step by step: each where() is ANDed to the others and its
 * arguments are appended in order, so values always travel as arguments.
 */
public class SelectionBuilder {
    private String table;
    /**
     * Kept in step with selectionArgs: the nth ? in this text is bound to the nth argument in that
     * list.
     */
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = Lists.newArrayList();
    private final Map<String, String> projectionMap = new HashMap<String, String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty selection adds nothing, e.g. where("a=?", "1").where(null).where("b=?", "2")
     * gives "(a=?) AND (b=?)" with arguments 1, 2.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                this.selectionArgs.add(arg);
            }
        }
        return this;
    }

    /**
     * Projects column as the result of an expression, e.g. day_diff_days.
     */
    public SelectionBuilder map(String column, String expression) {
        // Storing "expression AS column" keeps the cursor's column name equal to the requested
        // name, so callers read the computed value by the name they asked for.
        projectionMap.put(column, expression + " AS " + column);
        return this;
    }

    private String getSelection() {
        // With no where() added this is null, so the terminal call works on every row of the
        // table.
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        // Always an array, even when no argument was added.
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    /**
     * Columns without a mapping pass through unchanged. For example, map("x", "a-b") turns {"_id",
     * "x"} into {"_id", "a-b AS x"}. Null columns stay null, which makes query return every
     * column.
     */
    private String[] mapColumns(String[] columns) {
        if (columns == null) {
            return null;
        }
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String target = projectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(table, mapColumns(columns), getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
