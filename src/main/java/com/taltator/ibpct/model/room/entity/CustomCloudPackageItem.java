package com.taltator.ibpct.model.room.entity;

/**
 * Banner card of a package version.
 */
public class CustomCloudPackageItem {
    public String packageName;

    public String versionId;

    public String desc1;

    public String desc2;
}
