/*
 * Reply fields for upgrade checks: version, is_force flag, download URL and version id.
 */
package com.zenrirel.android.upgrade;

public class UpgradeResponse {
    public String version;
    public int is_force;//是否需要强制升级
    public String download_url;
    public int version_id;
}
