// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout, in the form the app calls it): told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
