package com.taltator.ibpct.model.remote.own.api.btv;

import java.util.List;

/**
 * The content of a new feedback order: its text and the addresses of its attachments.
 */
public class FeedbackItemPostContent {
    public String text;
    public List<String> imageURLs;
    public List<String> videoURLs;
    public List<String> logURLs;
}
