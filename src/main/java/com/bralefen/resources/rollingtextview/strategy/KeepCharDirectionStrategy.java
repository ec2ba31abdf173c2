/*
 * A strategy that keeps its kept characters out of rolling and rolls every other column in one
 * direction through the order.
 */
package com.bralefen.resources.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rolls in one direction, but the characters it keeps (such as the "lv." prefix) never roll. */
public class KeepCharDirectionStrategy implements Strategy {
    private final Direction direction;
    private final List<Character> kept;

    public KeepCharDirectionStrategy(Direction direction, List<Character> kept) {
        this.direction = direction;
        // A null list keeps nothing.
        this.kept = kept == null ? Collections.<Character>emptyList() : kept;
    }

    @Override
    public List<Character> path(char from, char to, List<Character> order) {
        // If either end is a kept character, the path holds only the new character, so the column
        // switches at once with no steps in between.
        if (kept.contains(from) || kept.contains(to)) {
            List<Character> path = new ArrayList<>();
            path.add(to);
            return path;
        }
        return Strategy.rollPath(from, to, order, direction);
    }
}
