/*
 * Holds a fixed array of Engine items, tracks which one is current, and routes input, timing and
 * rendering to it. Switching is deferred: requestPending and queueSwitch only record an index, and
 * the next paint performs the switch. While a switch waits, press, release, suspend and resume
 * have no effect. After a switch or resume the current item may get a deadline from its frame
 * interval, and paint renders it again when that deadline passes. Touch hit-testing reads the
 * static Engine.touchAreas table and records the pressed area in the static focusedIndex.
 */
package unnamed;

public final class ItemSelector {
    /**
     * Index into Engine.touchAreas of the area last hit by hitTestFocus, or -1 for none; it is
     * static, so all selectors share it.
     */
    public static int focusedIndex = -1;
    private Engine[] items = null;
    /**
     * Slot of the item receiving input and frames, or -1 before the first switch.
     */
    private int currentIndex = -1;
    /**
     * Slot that the next paint switches to, or -1 when no switch is waiting.
     */
    private int pendingIndex = -1;
    private boolean pendingForce = false;
    private boolean resumePending = false;
    /**
     * Time in milliseconds at which paint renders again, or -1 when no timed render is due.
     */
    private long deadline = -1L;

    /**
     * The focus is reset to -1 when the touch area table is gone. It is true only if an area is
     * focused, has this code, and is pressed.
     */
    public static boolean isFocusedAt(int code) {
        // An index past the end of a shorter table is also reset, so a stale focus never indexes
        // out of range.
        if (Engine.touchAreas == null || focusedIndex >= Engine.touchAreas.length) {
            focusedIndex = -1;
            return false;
        }
        return focusedIndex != -1 && Engine.touchAreas[focusedIndex].code == code && Engine.touchAreas[focusedIndex].pressed;
    }

    private Engine currentItem() {
        if (items == null || currentIndex < 0) {
            return null;
        }
        return items[currentIndex];
    }

    private void armDeadline() {
        // Requires a current item. The deadline is the current time plus its frame interval, so an
        // interval of 50 at time 1000 gives 1050.
        deadline = System.currentTimeMillis() + items[currentIndex].settings.frameInterval;
    }

    private void clearDeadline() {
        deadline = -1L;
    }

    /**
     * Only the first call has any effect, so the capacity cannot change later. That call also
     * registers this selector and the view as Engine's static listener and user data.
     */
    public final void init(int capacity, Object view) {
        if (items == null) {
            Engine.listener = this;
            Engine.userData = view;
            items = new Engine[capacity];
        }
    }

    /**
     * Ignored before init, and for a null product, an index outside the array, or an item equal to
     * the one already there. It does not change the current item; options, when given, are copied
     * into the product's settings.
     */
    public final void setItem(int index, Engine product, Options options) {
        if (items == null) {
            return;
        }
        if (product == null || index < 0 || index >= items.length) {
            return;
        }
        if (product.equals(items[index])) {
            return;
        }
        if (items[index] != null) {
            items[index] = null;
        }
        items[index] = product;
        if (options != null) {
            product.settings.copyFrom(options);
        }
    }

    /**
     * Ignored before init, while a switch is pending, or when there is no current item.
     */
    public final void release(int code, int index) {
        if (items == null) {
            return;
        }
        if (pendingIndex < 0) {
            if (currentIndex < 0) {
                return;
            }
            if (items[currentIndex] != null) {
                // Subtraction binds before the shift, so this is 1 << (code - 16); code 18 clears
                // bit value 4.
                items[currentIndex].mode &= ~(1 << code - 16);
                items[currentIndex].onRelease(code, index);
            }
        }
    }

    /**
     * Uses the same guards as release. A code below 16 gives a negative shift, which Java reduces
     * to its low five bits, so code 15 uses bit 31.
     */
    public final void press(int code, int index) {
        if (items == null) {
            return;
        }
        if (pendingIndex < 0) {
            if (currentIndex < 0) {
                return;
            }
            if (items[currentIndex] != null) {
                // Sets the same bit that release clears, so mode tracks which codes are
                // active.
                items[currentIndex].mode |= 1 << code - 16;
                items[currentIndex].onPress(code, index);
            }
        }
    }

    /**
     * Only records the request, and nothing changes until the next paint; queueSwitch does exactly
     * the same.
     */
    public final void requestPending(int index, boolean force) {
        pendingIndex = index;
        pendingForce = force;
    }

    public final void queueSwitch(int index, boolean force) {
        pendingIndex = index;
        pendingForce = force;
    }

    /**
     * Stops timed renders by clearing the deadline, but only when no switch is pending and a
     * current item exists.
     */
    public final void suspend() {
        if (items == null) {
            return;
        }
        if (pendingIndex < 0) {
            if (currentIndex < 0) {
                return;
            }
            if (items[currentIndex] == null) {
                return;
            }
            clearDeadline();
        }
    }

    /**
     * Gives the current item focus; a full-screen item also has its mode reset and is made
     * visible. A deadline is armed only when its settings enable music.
     */
    public final void resume() {
        if (items == null) {
            return;
        }
        if (pendingIndex < 0) {
            if (currentIndex < 0) {
                return;
            }
            if (items[currentIndex] == null) {
                return;
            }
            items[currentIndex].onFocusChanged(true);
            if (items[currentIndex].settings.fullScreen) {
                items[currentIndex].mode = 0;
                items[currentIndex].visible = true;
            }
            if (items[currentIndex].settings.musicEnabled) {
                armDeadline();
            }
        }
    }

    /**
     * Does at most one kind of work per call, in this priority order: a resume, a pending switch,
     * then a due deadline.
     */
    public final void paint(Graphics graphics) {
        if (items == null) {
            return;
        }
        if (resumePending) {
            if (pendingIndex < 0) {
                if (currentIndex >= 0 && items[currentIndex] != null) {
                    items[currentIndex].onFocusChanged(true);
                    if (items[currentIndex].settings.fullScreen) {
                        items[currentIndex].mode = 0;
                        items[currentIndex].visible = true;
                    }
                    if (items[currentIndex].settings.musicEnabled) {
                        items[currentIndex].onRender(graphics);
                        armDeadline();
                    }
                }
            }
            resumePending = false;
            return;
        }
        // The switch clears the deadline first, so the old item stops rendering. An old item whose
        // settings have vibrate set is removed from its slot.
        if (pendingIndex >= 0) {
            clearDeadline();
            if (currentIndex >= 0 && items[currentIndex] != null && items[currentIndex].settings.vibrate) {
                items[currentIndex] = null;
            }
            // An out-of-range or empty target leaves currentIndex unchanged, but the request is
            // still dropped below.
            if (pendingIndex < items.length) {
                if (items[pendingIndex] != null) {
                    currentIndex = pendingIndex;
                    if (items[pendingIndex].settings.fullScreen) {
                        items[pendingIndex].mode = 0;
                        items[pendingIndex].visible = true;
                    }
                    if (items[pendingIndex].settings.soundEnabled) {
                        items[pendingIndex].onFocusChanged(false);
                    }
                    // Only a forced switch renders at once and starts the deadline cycle.
                    if (pendingForce) {
                        items[pendingIndex].onRender(graphics);
                        armDeadline();
                    }
                }
            }
            pendingIndex = -1;
            return;
        }
        // Comparing the difference with zero fires once the current time is past the deadline. If
        // armed at 1000 with interval 50, a paint at 1050 does nothing and one at 1051 fires.
        if (currentIndex >= 0 && deadline >= 0L) {
            long now = System.currentTimeMillis();
            if (deadline - now < 0L) {
                // A muted item is rendered and re-armed, which keeps the cycle going; any other
                // item has its deadline cleared, which ends it.
                if (items[currentIndex].settings.muted) {
                    items[currentIndex].onRender(graphics);
                    armDeadline();
                    return;
                }
                clearDeadline();
            }
        }
    }

    /**
     * Returns -1 before init or while no item is current.
     */
    public final int getCurrentIndex() {
        if (items == null || currentIndex < 0) {
            return -1;
        }
        return currentIndex;
    }

    /**
     * Releases every touch area, not only the focused one.
     */
    public static void clearFocus() {
        if (Engine.touchAreas != null) {
            for (int i = 0; i < Engine.touchAreas.length; i++) {
                Engine.touchAreas[i].pressed = false;
            }
        }
        focusedIndex = -1;
    }

    /**
     * Returns the index of the first active area, in table order, whose box contains the point.
     * Both edges count as inside, so an area at x 0 with width 10 accepts x from 0 through 10.
     */
    public final int hitTest(int x, int y) {
        if (currentItem() == null) {
            return -1;
        }
        int count = Engine.getTouchAreaCount();
        for (int i = 0; i < count; i++) {
            TouchArea area = Engine.getTouchArea(i);
            if (area == null) {
                continue;
            }
            if (!area.active) {
                continue;
            }
            if (x < area.bounds.x) {
                continue;
            }
            if (x > area.bounds.x + area.bounds.width) {
                continue;
            }
            if (y < area.bounds.y) {
                continue;
            }
            if (y > area.bounds.y + area.bounds.height) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * The same test as hitTest, but it also records the focus and presses the area. It returns
     * the area's code, not its index.
     */
    public final int hitTestFocus(int x, int y) {
        if (currentItem() == null) {
            return -1;
        }
        int count = Engine.getTouchAreaCount();
        for (int i = 0; i < count; i++) {
            TouchArea area = Engine.getTouchArea(i);
            if (area == null) {
                continue;
            }
            if (!area.active) {
                continue;
            }
            if (x < area.bounds.x) {
                continue;
            }
            if (x > area.bounds.x + area.bounds.width) {
                continue;
            }
            if (y < area.bounds.y) {
                continue;
            }
            if (y > area.bounds.y + area.bounds.height) {
                continue;
            }
            int code = area.code;
            // The pressed flag is set on the same entry of Engine.touchAreas, so isFocusedAt
            // reports true for this code until clearFocus runs.
            focusedIndex = i;
            Engine.touchAreas[i].pressed = true;
            return code;
        }
        return -1;
    }
}
