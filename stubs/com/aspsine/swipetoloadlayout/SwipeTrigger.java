// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout, in the form the app calls it): what a header or footer hears while it is pulled.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    /** the pull moved to yScrolled pixels */
    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    /** the finger let go */
    void onRelease();

    void onComplete();

    void onReset();
}
