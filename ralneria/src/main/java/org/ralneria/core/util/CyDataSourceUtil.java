/*
 * Declares an empty public class with no fields or methods.
 */
package org.ralneria.core.util;

public class CyDataSourceUtil {
}
