/*
 * Room table that keeps the privacy agreement state in a single row, because every instance shares
 * the same fixed id. The state itself is a plain int flag.
 */
package com.taltator.ibpct.model.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Whether the privacy agreement was accepted, one row (id 2006).
 */
@Entity
public class ProtocolStatus {

    @PrimaryKey
    public int id = 2006;

    private int privateProtocolStatus;

    public int getPrivateProtocolStatus() {
        return privateProtocolStatus;
    }

    public void setPrivateProtocolStatus(int privateProtocolStatus) {
        this.privateProtocolStatus = privateProtocolStatus;
    }
}
