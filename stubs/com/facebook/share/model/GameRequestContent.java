// Stand-in for the Facebook SDK's GameRequestContent: what a game request says and to whom.
package com.facebook.share.model;

/**
 * Unlike the SDK's class, which is Parcelable through ShareModel, this one cannot be written to a
 * Parcel or put in an Intent.
 */
public class GameRequestContent {
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final String title;
    private final String message;
    private final String data;
    private final String to;
    private final Filters filters;

    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        data = b.data;
        to = b.to;
        filters = b.filters;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public Filters getFilters() {
        return filters;
    }

    public static class Builder {
        private String title;
        private String message;
        private String data;
        private String to;
        private Filters filters;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
