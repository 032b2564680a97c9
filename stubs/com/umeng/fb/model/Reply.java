package com.umeng.fb.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the Umeng feedback reply: one message of a conversation, written by the user or
 * by the developer. Its JSON form is the one the feedback server exchanges (see FeedbackAgent).
 */
public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public String id;
    public String content;
    public String type;
    @SerializedName("created_at")
    public long createdAt;
    /** Kept on the phone for user replies: true once the server took it (the server ignores it). */
    public boolean sent;

    public Reply(String id, String content, String type, long createdAt) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.createdAt = createdAt;
    }
}
