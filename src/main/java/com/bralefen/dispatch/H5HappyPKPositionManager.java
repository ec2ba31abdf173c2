package com.bralefen.dispatch;

/**
 * The happy-PK page's registration for the position of its view over the room (registerHappyPkPositionChange).
 */
public class H5HappyPKPositionManager extends H5CallbackRegistration {
    private static final H5HappyPKPositionManager instance = new H5HappyPKPositionManager();

    public static H5HappyPKPositionManager getInstance() {
        return instance;
    }
}
