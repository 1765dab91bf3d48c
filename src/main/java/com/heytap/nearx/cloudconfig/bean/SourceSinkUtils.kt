package com.heytap.nearx.cloudconfig.bean

import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.InputStream

/** okio sources and sinks over files and streams. */
object SourceSinkUtils {
    fun readFileSource(file: File): Source = file.source()

    fun writeFileSink(file: File): Sink = file.sink()

    fun inputStreamSource(input: InputStream): Source = input.source()

    fun bufferSource(source: Source): BufferedSource = source.buffer()

    fun bufferSink(sink: Sink): BufferedSink = sink.buffer()
}
