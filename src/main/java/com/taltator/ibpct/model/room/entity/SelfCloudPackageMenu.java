package com.taltator.ibpct.model.room.entity;

import java.util.List;

/**
 * A menu tab of a package version: its title and the packages under it.
 */
public class SelfCloudPackageMenu {
    public String title;

    public List<SelfCloudPackageMenuItem> list;
}
