package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.parameter.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

/** Builds the handler for a proxy-method parameter carrying the annotation it matches. */
interface ParameterHandlerFactory {
    fun <T> create(
        cloudConfig: CloudConfig,
        method: Method,
        paramIndex: Int,
        parameterType: Type,
        parameterAnnotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<T>

    fun matches(annotation: Annotation): Boolean
}
