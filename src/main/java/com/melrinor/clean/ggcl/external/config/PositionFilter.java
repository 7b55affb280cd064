package com.melrinor.clean.ggcl.external.config;

import java.util.ArrayList;

public class PositionFilter {
    private static final ArrayList<Integer> specialPositions = new ArrayList<>();

    public static boolean isSpecialPosition(int position) {
        if (specialPositions.size() == 0) {
            specialPositions.add(14);
            specialPositions.add(28);
            specialPositions.add(29);
            specialPositions.add(30);
            specialPositions.add(31);
            specialPositions.add(32);
        }
        return specialPositions.contains(position);
    }
}
