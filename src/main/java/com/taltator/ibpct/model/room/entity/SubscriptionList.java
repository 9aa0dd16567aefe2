/*
 * Gson wrapper for a JSON object whose list array holds SubscriptionItem entries.
 */
package com.taltator.ibpct.model.room.entity;

import java.util.List;

public class SubscriptionList {
    public List<SubscriptionItem> list;
}
