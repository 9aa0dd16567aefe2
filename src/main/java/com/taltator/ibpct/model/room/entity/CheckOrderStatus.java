/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.taltator.ibpct.model.room.entity;

public class CheckOrderStatus {
}
