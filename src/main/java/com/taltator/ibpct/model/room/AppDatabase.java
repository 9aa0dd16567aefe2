// Placeholder from the cloud branch (issue 4) for the Room layer of issue 3; drop in favour of the Room branch at merge.
package com.taltator.ibpct.model.room;

import com.taltator.ibpct.model.room.dao.AppConfigDao;
import com.taltator.ibpct.model.room.dao.LoginAccountDao;

public abstract class AppDatabase {
    public abstract AppConfigDao appConfigDao();
    public abstract LoginAccountDao loginAccountDao();
}
