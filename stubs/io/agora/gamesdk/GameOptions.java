// Stand-in for the Agora game SDK's GameOptions: which game to load, in which room, for which user and role.
package io.agora.gamesdk;

public class GameOptions {
    private final String gameId;
    private final String roomId;
    private final String userId;
    private final String role;
    private final String language;
    private final String options;

    public GameOptions(String gameId, String roomId, String userId, String role, String language, String options) {
        this.gameId = gameId;
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        this.language = language;
        this.options = options;
    }

    public String getGameId() { return gameId; }
    public String getRoomId() { return roomId; }
    public String getUserId() { return userId; }
    public String getRole() { return role; }
    public String getLanguage() { return language; }
    /** Further options as a JSON object. */
    public String getOptions() { return options; }
}
