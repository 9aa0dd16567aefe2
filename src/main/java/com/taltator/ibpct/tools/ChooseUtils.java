package com.taltator.ibpct.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select bookkeeping: the chosen positions, in the order they were chosen.
 */
public class ChooseUtils {
    private final ArrayList<Integer> choosePosition = new ArrayList<>();
    private int maxLength = Integer.MAX_VALUE;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public List<Integer> getChoosePosition() {
        return choosePosition;
    }

    public boolean isChoose(int position) {
        return choosePosition.contains(position);
    }

    /**
     * Toggles a position; a new one beyond maxLength is ignored.
     */
    public void action(int position) {
        if (isChoose(position)) {
            choosePosition.remove(Integer.valueOf(position));
        } else if (choosePosition.size() < maxLength) {
            choosePosition.add(position);
        }
    }
}
