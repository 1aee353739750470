/*
 * Declares a utility class that has no members.
 */
package com.belvito.umiridesdriver.util;

public class SnackbarUtil {
}
