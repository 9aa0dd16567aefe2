// Placeholder from the cloud branch (issue 4) for the Room layer of issue 3; drop in favour of the Room branch at merge.
package com.taltator.ibpct.model.room.entity;

public class UserImageItem {
}
