package com.heytap.report

/** The trace server addresses; an upload picks one at random and fails over to the others. */
class UploadConfig(val uploadAddress: List<String>)
