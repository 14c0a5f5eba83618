package com.lorrolin.common;

/**
 * Marks an activity of the shared modules.
 */
public interface LZActivityOnResume {
}
