/*
 * Defines the sidebar slots, each with a vertical offset 26 units below the previous one. DISABLED
 * has offset -1 and an empty fallback order.
 */
package com.lanbetro.tensurabestiary.config;

import java.util.List;

public enum SidebarSlot {
    SLOT_2(56),
    SLOT_3(82),
    SLOT_4(108),
    DISABLED(-1);

    private final int yOffset;

    SidebarSlot(final int yOffset) {
        this.yOffset = yOffset;
    }

    public int yOffset() {
        return yOffset;
    }

    public boolean isEnabled() {
        return this != DISABLED;
    }

    /**
     * Tries the chosen slot first, then the others in wrap-around order. Example: SLOT_3 gives 3,
     * 4, 2. There is no constant for Slot 1, so it is never offered.
     */
    public List<SidebarSlot> fallbackOrder() {
        return switch (this) {
            case SLOT_2 -> List.of(SLOT_2, SLOT_3, SLOT_4);
            case SLOT_3 -> List.of(SLOT_3, SLOT_4, SLOT_2);
            case SLOT_4 -> List.of(SLOT_4, SLOT_2, SLOT_3);
            case DISABLED -> List.of();
        };
    }
}
