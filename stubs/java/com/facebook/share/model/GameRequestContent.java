// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent.
package com.facebook.share.model;

/**
 * Keeps only title and message, unlike the SDK class, which also has recipients, data and more.
 */
public final class GameRequestContent {
    private final String title;
    private final String message;

    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
