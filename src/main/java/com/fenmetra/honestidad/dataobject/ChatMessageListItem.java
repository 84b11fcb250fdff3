package com.fenmetra.honestidad.dataobject;

/**
 * One message of an order's chat history, with its sender level and creation date.
 */
public class ChatMessageListItem {
    private String message;
    private String createdAt;
    private Level level;

    /**
     * A message that did not come from the server's list: one sent or pushed, from the level named.
     */
    public ChatMessageListItem(String message, String createdAt, String levelName) {
        this.message = message;
        this.createdAt = createdAt;
        // Level is built here because its name field is private; the enclosing class may still
        // assign it directly.
        this.level = new Level();
        this.level.name = levelName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Sender level of a message; its name is "driver" for messages from the driver.
     */
    public static class Level {
        /**
         * No setter; only code in ChatMessageListItem assigns it.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
