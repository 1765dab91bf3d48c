package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.baselib.database.param.QueryParam

/**
 * A database in the app's database folder with one table per entity class, named by the class:
 * an integer _id key and a text column for each String field.
 */
class TapDatabase(context: Context, private val config: DbConfig) {

    private val helper = object : SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
        override fun onCreate(db: SQLiteDatabase) {
            config.dbClasses.forEach { db.execSQL(createTable(it)) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onCreate(db)
        }
    }

    private fun createTable(clazz: Class<*>): String {
        val columns = clazz.declaredFields
            .filter { it.type == String::class.java }
            .joinToString("") { ", \"${it.name}\" TEXT" }
        return "CREATE TABLE IF NOT EXISTS \"${clazz.simpleName}\" (_id INTEGER PRIMARY KEY AUTOINCREMENT$columns)"
    }

    fun queryContent(param: QueryParam, clazz: Class<*>): List<ContentValues>? {
        val selection = param.selection?.takeIf { it.isNotEmpty() }
        helper.readableDatabase.query(
            "\"${clazz.simpleName}\"", null, selection,
            if (selection == null) null else param.selectionValues, null, null, null
        ).use { cursor ->
            val rows = ArrayList<ContentValues>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) })
            }
            return rows
        }
    }

    fun close() {
        helper.close()
    }
}
