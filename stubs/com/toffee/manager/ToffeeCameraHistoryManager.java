// Stand-in for the Toffee video editor plugin's ToffeeCameraHistoryManager: whether the camera is recording.
// At start-up no recording runs.
package com.toffee.manager;

public class ToffeeCameraHistoryManager {
    private static volatile boolean recording;

    public static void initRecordState() {
        recording = false;
    }
}
