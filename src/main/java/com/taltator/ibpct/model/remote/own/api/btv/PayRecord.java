/*
 * Gson fills list from the answer's "list" field, and each entry is read as an OrderPayRecord.
 */
package com.taltator.ibpct.model.remote.own.api.btv;

import com.taltator.ibpct.model.room.entity.OrderPayRecord;

import java.util.List;

/**
 * Answer of self-dev-order-v3/get-order-list.
 */
public class PayRecord {
    public List<OrderPayRecord> list;
}
