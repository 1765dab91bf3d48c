package com.bykv.vk.openvk.core.proxy.error;

import com.bykv.vk.openvk.core.proxy.exception.TaskException;

/**
 * Thrown by a paused task at its next check.
 */
public class AbortException extends TaskException {
}
