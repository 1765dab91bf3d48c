package com.heytap.baselib.database

/** The database file name, its schema version and the entity classes that each get a table. */
class DbConfig(val dbName: String, val dbVersion: Int, val dbClasses: Array<Class<*>>)
