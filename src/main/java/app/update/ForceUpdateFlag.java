/*
 * Process-wide force-update switch, set by VersionCheckCallback and copied into each UpdateConfig.
 */
package app.update;

public class ForceUpdateFlag {
    /**
     * 是否强制更新的标示
     */
    public static boolean forceFlag = false;
}
