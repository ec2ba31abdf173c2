package com.bralefen.finish;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * When a live room's end-of-live view comes up, the pages opened over the room (payment,
 * half-screen H5) are told once to close; hiding the view arms the next time; a page that closed
 * itself is no longer told.
 */
public class LiveFinishManagerTest {

    @Test
    public void openPagesAreToldOnceEachTimeTheFinishViewShows() {
        List<String> closed = new ArrayList<>();
        LiveFinishManager.LiveFinishObserver payment = () -> closed.add("payment");
        LiveFinishManager.LiveFinishObserver h5 = () -> closed.add("h5");
        LiveFinishManager manager = LiveFinishManager.getInstance();
        manager.onFinishHide();
        manager.addObserver(payment);
        manager.addObserver(h5);

        manager.onFinishShow();
        manager.onFinishShow();
        assertEquals(List.of("payment", "h5"), closed);

        manager.removeObserver(h5);
        manager.onFinishHide();
        manager.onFinishShow();
        assertEquals(List.of("payment", "h5", "payment"), closed);
        manager.removeObserver(payment);
    }
}
