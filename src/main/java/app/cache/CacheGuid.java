package app.cache;

public class CacheGuid {
    public static String guid = "";
    public CacheGuid(){}
}
