// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout, in the form the app calls it): a header that shows the refresh.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
