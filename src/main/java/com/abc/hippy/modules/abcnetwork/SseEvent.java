/*
 * Immutable SSE event built by its nested Builder, which collects the type, joined data lines, id
 * and retry from parsed lines. Getters supply the defaults "message" for a missing type and "" for
 * missing data.
 */
package com.abc.hippy.modules.abcnetwork;

import android.text.TextUtils;

/**
 * @description SSE事件数据结构
 */
public class SseEvent {

    private String type;
    private String data;
    private String id;
    private int retry;

    private SseEvent(Builder builder) {
        this.type = builder.type;
        // The StringBuilder is never null, so data is at least an empty string.
        this.data = builder.data.toString();
        this.id = builder.id;
        this.retry = builder.retry;
    }

    /**
     * Events without an event: line report the type "message".
     */
    public String getType() {
        return type != null ? type : "message";
    }

    public String getData() {
        return data != null ? data : "";
    }

    public String getId() {
        return id;
    }

    public int getRetry() {
        return retry;
    }

    /**
     * An event whose data lines were all empty has no data, and connectSSE does not dispatch it.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(data);
    }

    @Override
    public String toString() {
        return "SseEvent{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", id='" + id + '\'' +
                ", retry=" + retry +
                '}';
    }

    public static class Builder {
        private String type;
        private StringBuilder data = new StringBuilder();
        private String id;
        /**
         * Stays 0 unless a numeric retry: line is parsed.
         */
        private int retry = 0;

        public Builder() {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Adds a newline only when data already has content, e.g. "a" then "b" gives "a\nb"; an
         * empty first value leaves no leading separator.
         */
        public Builder appendData(String data) {
            if (this.data.length() > 0) {
                this.data.append('\n');
            }
            this.data.append(data);
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        public SseEvent build() {
            return new SseEvent(this);
        }
    }
}
