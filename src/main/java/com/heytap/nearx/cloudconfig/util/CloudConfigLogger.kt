/*
 * Forwards error, debug and info messages to the one Logger set through setLogger; until one is
 * set, every call is dropped silently.
 */
package com.heytap.nearx.cloudconfig.util

import com.heytap.cache.Logger

object CloudConfigLogger {
    /**
     * Null until setLogger runs; a later call replaces it.
     */
    private var logger: Logger?= null

    fun setLogger(logger: Logger) {
        this.logger=logger
    }

    fun logError(tag:String,msg:String,tr:Throwable?=null ,vararg args: Any?){
        this.logger?.error(tag,msg,tr,*args)
    }

    fun logDebug(tag:String,msg: String,tr:Throwable?=null,vararg args: Any?){
        this.logger?.debug(tag,msg,tr,*args)
    }

    fun logInfo(tag:String,msg:String,tr:Throwable?,vararg args: Any?){
        this.logger?.info(tag,msg,tr,*args)
    }
}
