package com.fenmetra.honestidad.dataobject;

/**
 * One message of an order's chat history, with its sender level and creation date.
 */
public class ChatMessageListItem {
    private String message;
    private String createdAt;
    private Level level;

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
        private String name;

        public String getName() {
            return name;
        }
    }
}
