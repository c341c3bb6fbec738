/*
 * Stores which units and groups are followed in an SQLite table. A group is stored as one row per
 * member unit, each carrying the group id, and a standalone unit has a null group id. insertAll
 * writes a batch in one transaction. updateMonitoring deletes one slice (units or groups, in
 * either the hosting or the mobile list) and then inserts the new entries. The getters read slices
 * back in rowid order. Booleans are written as 1 or 0 and matched through flag. The table must
 * first be created with CREATE.
 */
package com.jalberix.bravaro.local.session

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * A followed unit: on its own ([groupId] null) or as a unit of a followed group, in the server's
 * (hosting) list or in the app's own (mobile) list.
 */
data class MonitoringEntity(val unitId: Long, val groupId: Long?, val hosting: Boolean, val selected: Boolean = true)

/** The followed units and groups, in the device's database (table monitoring). */
class MonitoringDao(private val db: SQLiteDatabase) {

    /**
     * All rows commit together. If any insert throws, endTransaction runs without
     * setTransactionSuccessful and the whole batch is rolled back. Entries keep their own hosting,
     * group and selected values.
     */
    fun insertAll(list: List<MonitoringEntity>) {
        db.beginTransaction()
        try {
            list.forEach { e ->
                db.insert(TABLE, null, ContentValues().apply {
                    put("unit_id", e.unitId)
                    put("group_id", e.groupId)
                    put("hosting", e.hosting)
                    put("selected", e.selected)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Empties both lists, units and groups alike.
     */
    fun clear() {
        db.delete(TABLE, null, null)
    }

    /**
     * Standalone units only, in insertion order. A unit followed only through a group is not
     * listed here.
     */
    fun getUnitIds(hosting: Boolean): List<Long> = query("group_id IS NULL AND hosting = ?", hosting).map { it.unitId }

    /**
     * A group has one row per member, so its id repeats. distinct keeps each group once, in the
     * order it was first seen.
     */
    fun getGroupIds(hosting: Boolean): List<Long> =
        query("group_id IS NOT NULL AND hosting = ?", hosting).mapNotNull { it.groupId }.distinct()

    /**
     * Same slice as getUnitIds for that list, narrowed to the rows stored with selected = 1.
     */
    fun getSelectedUnitIds(hosting: Boolean): List<Long> =
        query("group_id IS NULL AND hosting = ? AND selected = 1", hosting).map { it.unitId }

    /**
     * The mobile list is the one with hosting = false.
     */
    fun getSelectedMobileUnitIds(): List<Long> = getSelectedUnitIds(false)

    fun getMobileUnits(): List<MonitoringEntity> = query("group_id IS NULL AND hosting = ?", false)

    fun getHostingUnits(): List<MonitoringEntity> = query("group_id IS NULL AND hosting = ?", true)

    /** Replaces the units ([isUnits]) or the groups of one list with [list]. */
    fun updateMonitoring(list: List<MonitoringEntity>, hosting: Boolean, isUnits: Boolean) {
        // The template yields either "group_id IS NULL" or "group_id IS NOT NULL". The delete runs
        // outside insertAll's transaction, so the old slice is gone even if the later insert rolls
        // back.
        db.delete(TABLE, "group_id IS ${if (isUnits) "" else "NOT "}NULL AND hosting = ?", arrayOf(flag(hosting)))
        insertAll(list)
    }

    /** Like updateMonitoring, with every entry of [list] marked [selected]. */
    fun saveMonitoring(list: List<MonitoringEntity>, hosting: Boolean, isUnits: Boolean, selected: Boolean) =
        updateMonitoring(list.map { it.copy(hosting = hosting, selected = selected) }, hosting, isUnits)

    /**
     * use closes the cursor even if mapping throws. toList drains the lazy sequence inside use, so
     * every row is read before the cursor closes.
     */
    private fun query(where: String, hosting: Boolean): List<MonitoringEntity> =
        db.query(TABLE, null, where, arrayOf(flag(hosting)), null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                MonitoringEntity(
                    it.getLong(it.getColumnIndexOrThrow("unit_id")),
                    it.getColumnIndexOrThrow("group_id").let { i -> if (it.isNull(i)) null else it.getLong(i) },
                    it.getInt(it.getColumnIndexOrThrow("hosting")) == 1,
                    it.getInt(it.getColumnIndexOrThrow("selected")) == 1
                )
            }.toList()
        }

    /**
     * Matches the 1 and 0 the boolean columns hold, because where arguments are passed as strings.
     */
    private fun flag(value: Boolean) = if (value) "1" else "0"

    companion object {
        const val TABLE = "monitoring"
        /**
         * Only group_id may be null. Booleans live in INTEGER columns.
         */
        const val CREATE = "CREATE TABLE monitoring (unit_id INTEGER NOT NULL, group_id INTEGER, hosting INTEGER NOT NULL, selected INTEGER NOT NULL)"
    }
}
