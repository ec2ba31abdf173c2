// Stand-in for the Agora game SDK's LogConfig: where the game engine logs, how much, and at what level.
package io.agora.gamesdk;

import java.util.logging.Level;

public class LogConfig {
    private static final int DEFAULT_FILE_SIZE_KB = 1024;

    private final String filePath;
    private final Level level;

    public LogConfig(String filePath, Level level) {
        this.filePath = filePath;
        this.level = level;
    }

    public String getFilePath() { return filePath; }
    public Level getLevel() { return level; }
    public int getFileSizeInKB() { return DEFAULT_FILE_SIZE_KB; }
}
