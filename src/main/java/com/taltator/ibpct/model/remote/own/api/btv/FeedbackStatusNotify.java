package com.taltator.ibpct.model.remote.own.api.btv;

/**
 * Answer of feedback-order/notify: 1 while a feedback order has an unread reply.
 */
public class FeedbackStatusNotify {
    public int notify;
}
