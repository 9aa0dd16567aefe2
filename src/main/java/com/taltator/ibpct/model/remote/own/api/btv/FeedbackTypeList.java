package com.taltator.ibpct.model.remote.own.api.btv;

import java.util.List;

/**
 * The feedback types the service offers: type number and name.
 */
public class FeedbackTypeList {
    public List<FeedbackType> list;

    public static class FeedbackType {
        public int type;
        public String name;
    }
}
