package com.taltator.ibpct.model.remote.own.api.btv;

/**
 * Answer of a feedback attachment upload: the address the file is kept under.
 */
public class UploadMediaResult {
    public String url;
}
