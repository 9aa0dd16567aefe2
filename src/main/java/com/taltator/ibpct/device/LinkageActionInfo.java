/*
 * parse keeps apart a key that is absent (null) and one that is false. toJson uses putOpt so null
 * fields are left out: a reply without "ftpAlarm" is sent back without it. The setters take
 * primitive booleans, so a flag once set is always written. serverAlarm has no setter and keeps
 * what parse read.
 */
package com.taltator.ibpct.device;

import org.json.JSONObject;

/**
 * The "linkageActionInfo" of an event: mail, FTP, cloud, IO and server alarm linkage. A null
 * getter means the key was absent.
 */
public class LinkageActionInfo {
    private Boolean smtpAlarm;
    private Boolean ftpAlarm;
    private Boolean cloudAlarm;
    private Boolean ioAlarm;
    private Boolean serverAlarm;

    public static LinkageActionInfo parse(JSONObject json) {
        // Null in, null out, so callers check before reading the flags.
        if (json == null) {
            return null;
        }
        LinkageActionInfo info = new LinkageActionInfo();
        // has-then-optBoolean: a present key holding anything other than a boolean or the text
        // true/false reads as false, not null.
        info.smtpAlarm = json.has("smtpAlarm") ? json.optBoolean("smtpAlarm") : null;
        info.ftpAlarm = json.has("ftpAlarm") ? json.optBoolean("ftpAlarm") : null;
        info.cloudAlarm = json.has("cloudAlarm") ? json.optBoolean("cloudAlarm") : null;
        info.ioAlarm = json.has("ioAlarm") ? json.optBoolean("ioAlarm") : null;
        info.serverAlarm = json.has("serverAlarm") ? json.optBoolean("serverAlarm") : null;
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("smtpAlarm", smtpAlarm);
            json.putOpt("ftpAlarm", ftpAlarm);
            json.putOpt("cloudAlarm", cloudAlarm);
            json.putOpt("ioAlarm", ioAlarm);
            json.putOpt("serverAlarm", serverAlarm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public Boolean isSmtpAlarm() {
        return smtpAlarm;
    }

    public Boolean isCloudAlarm() {
        return cloudAlarm;
    }

    public Boolean isFtpAlarm() {
        return ftpAlarm;
    }

    public Boolean isIoAlarm() {
        return ioAlarm;
    }

    public Boolean getServerAlarm() {
        return serverAlarm;
    }

    public void setSmtpAlarm(boolean smtpAlarm) {
        this.smtpAlarm = smtpAlarm;
    }

    public void setFtpAlarm(boolean ftpAlarm) {
        this.ftpAlarm = ftpAlarm;
    }

    public void setCloudAlarm(boolean cloudAlarm) {
        this.cloudAlarm = cloudAlarm;
    }

    public void setIoAlarm(boolean ioAlarm) {
        this.ioAlarm = ioAlarm;
    }
}
