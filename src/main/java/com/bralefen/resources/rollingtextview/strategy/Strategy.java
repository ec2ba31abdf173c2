package com.bralefen.resources.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * How one character of a RollingTextView rolls when the text changes: the characters shown on the
 * way from the old one to the new one (both included).
 */
public interface Strategy {

    List<Character> path(char from, char to, List<Character> order);

    /** Rolls through the order in one direction, wrapping around; characters outside the order jump. */
    static Strategy sameDirectionAnimation(final Direction direction) {
        return (from, to, order) -> rollPath(from, to, order, direction);
    }

    static List<Character> rollPath(char from, char to, List<Character> order, Direction direction) {
        List<Character> path = new ArrayList<>();
        int a = order.indexOf(from);
        int b = order.indexOf(to);
        if (a < 0 || b < 0 || a == b) {
            if (from != to) {
                path.add(from);
            }
            path.add(to);
            return path;
        }
        int n = order.size();
        int step = direction == Direction.SCROLL_UP ? 1 : -1;
        for (int i = a; ; i = (i + step + n) % n) {
            path.add(order.get(i));
            if (i == b) {
                break;
            }
        }
        return path;
    }
}
