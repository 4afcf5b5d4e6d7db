/*
 * Maps CustomerArea objects to rows of the CUSTOMER_AREA SQLite table for greenDAO, which calls
 * these methods when it saves, loads or updates entities. Column order is fixed by the indexes in
 * Properties: bindValues writes bind positions 1 to 6 in that order, and both readEntity methods
 * read cursor columns offset+0 to offset+5 in the same order. Adding or moving a field therefore
 * means changing createTable, Properties, both bindValues and both readEntity methods together.
 * The _id column is the key; a null id lets SQLite assign one on insert, and updateKeyAfterInsert
 * copies it back into the entity.
 */
package com.zendetro.a.activitys.customer_visit.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zendetro.wqzs.bean.customer.CustomerArea;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOMER_AREA".
 */
public class CustomerAreaDao extends AbstractDao<CustomerArea, Long> {

    /**
     * Table name that createTable and dropTable also spell out in their own SQL literals, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "CUSTOMER_AREA";

    /**
     * Properties of entity CustomerArea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, equal to the cursor offset used in
         * readEntity and one less than the bind position in bindValues; the fourth argument marks
         * _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property AreaId = new Property(2, String.class, "areaId", false, "AREA_ID");
        public final static Property AeraName = new Property(3, String.class, "aeraName", false, "AERA_NAME");
        public final static Property ParentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property HasChildArea = new Property(5, boolean.class, "hasChildArea", false, "HAS_CHILD_AREA");
    }


    public CustomerAreaDao(DaoConfig config) {
        super(config);
    }

    public CustomerAreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CUSTOMER_AREA"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER_AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"LEVEL\" INTEGER NOT NULL ," + // 1: level
                "\"AREA_ID\" TEXT," + // 2: areaId
                "\"AERA_NAME\" TEXT," + // 3: aeraName
                "\"PARENT_ID\" TEXT," + // 4: parentId
                "\"HAS_CHILD_AREA\" INTEGER NOT NULL );"); // 5: hasChildArea
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER_AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomerArea entity) {
        // Clearing first matters because the statement is reused: a null field is skipped rather
        // than bound, and without the clear it would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // Bind positions are one-based, so _id goes to 1 while its Property index is 0;
            // leaving it unbound inserts NULL, letting AUTOINCREMENT pick the id.
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getLevel());

        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(3, areaId);
        }

        String aeraName = entity.getAeraName();
        if (aeraName != null) {
            stmt.bindString(4, aeraName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(6, entity.getHasChildArea() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomerArea entity) {
        // Same bindings as the DatabaseStatement version above, for the Android SQLiteStatement
        // type; the two must stay in step.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getLevel());

        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(3, areaId);
        }

        String aeraName = entity.getAeraName();
        if (aeraName != null) {
            stmt.bindString(4, aeraName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
        stmt.bindLong(6, entity.getHasChildArea() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL there gives null rather than the 0 that getLong would
        // return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CustomerArea readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so with offset 0 areaId
        // comes from column 2; level and hasChildArea are NOT NULL in the schema and are read
        // without null checks.
        CustomerArea entity = new CustomerArea( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getInt(offset + 1), // level
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // areaId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // aeraName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentId
                cursor.getShort(offset + 5) != 0 // hasChildArea
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CustomerArea entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setAreaId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAeraName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasChildArea(cursor.getShort(offset + 5) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(CustomerArea entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it lets later updates and deletes
        // find this row, e.g. inserting an entity with null _id into an empty table gives rowId 1
        // and sets the entity's _id to 1.
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CustomerArea entity) {
        // A null entity gives a null key instead of throwing; hasKey below has no such check.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(CustomerArea entity) {
        return entity.get_id() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO, which locate the row by _id.
        return true;
    }

}
