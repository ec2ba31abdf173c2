// Stand-in for the SUD game SDK wrapper's GameViewInfoModel: the size and safe area of the game view, that
// the app fills in when the game asks for it.
package tech.sud.mgp.SudMGPWrapper.model;

public class GameViewInfoModel {
    public GameViewRectModel view_game_rect = new GameViewRectModel();

    public static class GameViewRectModel {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
