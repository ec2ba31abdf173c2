// Stand-in for the SUD game SDK wrapper's SudMGPMGState: the states a game reports (the ones the app reads).
package tech.sud.mgp.SudMGPWrapper.state;

public class SudMGPMGState {
    public static class MGCommonGameState {
        public int gameState;
    }

    public static class MGCommonGameDiscoAction {
        public int actionId;
        public boolean isSuccess;
    }

    public static class MGCommonGameDiscoActionEnd {
        public int actionId;
        public String playerId;
    }
}
