/*
 * Holds one process-wide string in a mutable static field, starting empty.
 */
package app.cache;

public class CacheGuid {
    public static String value = "";
    public CacheGuid(){}
}
