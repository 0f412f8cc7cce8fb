/*
 * Keeps a fixed pool of menu items and groups plus a window of up to 10 visible slots, lays them
 * out, scrolls the window, and paints either a group's list or one of many screens picked by id.
 * allocate must run before the other methods, because the constructor leaves every array and the
 * cursor null. After that, setGroupData fills the shared items for one group, layoutGroup places
 * the visible rows and arms a slide-in animation, and scrollForward and scrollBack move the
 * selection and the window. paint and paintScreen read the same items, visibleIndices and
 * positions, and paintScreen also steps scrollOffset and GameData.bonusPoints down each frame. All
 * groups share one item pool, so only one group's contents are held at a time.
 */
package unnamed;

import main.WordHuntMIDlet;

public final class ItemListMenu {
	/**
	 * Receives the soft-key bar draw at the end of paint and paintScreen.
	 */
	public GameData listener;
	/**
	 * Box sized by layoutCursor and created by allocate, so it is null before that. Headers draw
	 * just above cursor.y, and layoutGroup offsets the row x by cursor.x.
	 */
	public Bounds cursor;
	/**
	 * Amount scrollOffset falls per painted frame, set by layoutGroup to one eighth of the
	 * starting offset.
	 */
	public static int scrollStep;
	/**
	 * Y at which labelPainter draws for group 3.
	 */
	public static int messageY;
	
	/**
	 * Screen coordinates per visible slot, filled by layoutGroup; (-1, -1) marks a cleared slot.
	 */
	public GridPoint[] positions;
	/**
	 * Read from GameController.instance when the menu is built, so that instance must already
	 * exist.
	 */
	public GameController game = GameController.instance;
	/**
	 * Price label for screen 11, built from string 59 and the app's price property.
	 */
	public String priceText;

	/**
	 * Extra downward shift of every row in paintScreen. It starts at screenHeight - startY in
	 * layoutGroup and shrinks to 0, so the list slides in.
	 */
	public int scrollOffset;
	/**
	 * Item pool shared by every group; setGroupData rewrites it for one group at a time.
	 */
	public MenuItem[] items;
	/**
	 * One entry per group or screen id, holding selection, page count, header, hint, back target
	 * and soft keys.
	 */
	public MenuGroup[] groups;
	/**
	 * Number of filled slots from the last layoutGroup. Scrolling reads
	 * visibleIndices[visibleCount - 1] as the last shown page, so it must be at least 1 there.
	 */
	public int visibleCount;
	/**
	 * Slot capacity, kept at 10 or less because the slot arrays hold 10 entries.
	 */
	public int visibleSlots;
	/**
	 * Only 0 enables scrolling and row layout; setMode accepts 0 and 1.
	 */
	public int mode;
	/**
	 * Item or page index shown in each slot, -1 for empty.
	 */
	public int[] visibleIndices;
	public int itemCount;
	public int groupCount;
	/**
	 * Width of the focused row's label, written while painting.
	 */
	public int textWidth;
	/**
	 * Counts up once per paintScreen frame and caps at 20. The screen 7 message shows while it is
	 * below 20, so starting at 20 keeps it hidden.
	 */
	public int flashCounter = 20;
	
	
	// initialize w/ listener and a default max size for the menu, default mode of 0
	public ItemListMenu(GameData gameState) {
	  	// Only visibleSlots and mode get real values here; the arrays stay null until allocate, so
	  	// reset below only zeroes visibleCount.
	  	listener = gameState;
		items = null;
		groups = null;
		visibleIndices = null;
		positions = null;
		mode = 0;
		visibleSlots = 10;
		reset();
	}

	/**
	 * Empties every slot entry and position; needs the slot arrays from allocate.
	 */
	private void clearVisible() {
		for (int i = visibleSlots - 1; i >= 0; i -= 1) {
			visibleIndices[i] = -1;
		    positions[i].set(-1, -1);
		}
		visibleCount = 0;
	}
	
	/**
	 * Maps slot i to item i for the first min(visibleSlots, itemCount) slots and leaves later
	 * slots as they were: with 10 slots and 4 items, slots 0..3 hold 0..3.
	 */
	private void resetIndices() {
	    for (int i = 0; i < visibleSlots && i < itemCount; i += 1) {
	    	visibleIndices[i] = i;
	    }
	}

	
	/**
	 * Drops every array so allocate can rebuild them at new sizes. It walks them with the old
	 * counts, so it must run before those counts change.
	 */
	private void destroy() {
		// Destroy the list of slots into the array.
		if (visibleIndices != null) {
		    visibleIndices = null; 
		}
		// Delete the collection of positions into the screen.
		if (positions != null) {
			for (int i = visibleSlots - 1; i >= 0; i -= 1) {
				positions[i] = null;
			}
		
			positions = null;
		}
		// Delete the collection of items.
		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i -= 1) {
				if (items[i] != null) {
					items[i] = null;
				}
			}
			items = null;
	    }
		// Delete the collection of groups.
		if (groups != null) {
			for (int i = groupCount - 1; i >= 0; i -= 1) {
				if (groups[i] != null) {
					groups[i] = null;
				}
			}
			groups = null;
		}
	}
	
	/**
	 * Returns items and groups to their reset state and empties the window without freeing
	 * anything; with the null arrays left by the constructor it does nothing else.
	 */
	private void reset() {
		// Clear the list of slots into the array.
		if (visibleIndices != null) {
		    clearVisible();
		}
		visibleCount = 0;
		// Reset the collection of items.
		if (items != null) {
			for (int i = itemCount - 1; i >= 0; i -= 1) {
				items[i].reset();
			}
		}
		// Reset the collection of groups.
		if (groups != null) {
			for (int i = groupCount - 1; i >= 0; i -= 1) {
				groups[i].reset();
			}
		}
	}
	
	/**
	 * Sizes the cursor box for numSlots rows, clamped to visibleSlots, and centres it vertically
	 * below the title image. For example, cellHeight 15, padding 9, 3 slots, screen height 320 and
	 * title 60 give height 30*3 + 2*4 = 98 and y = 60 + ((320-60-16-98) >> 1) = 133.
	 */
	public final void layoutCursor(int numSlots) {
	    cursor.reset();
	    if (numSlots > visibleSlots) {
	        numSlots = visibleSlots;
	    }
	    // Row pitch is twice the cell height.
	    int availableHeight = GameData.cellHeight << 1;
	    if (availableHeight % 2 != 0) {
	        availableHeight += 1;
	    }
	    // The gap between rows is half the padding, while the bottom reserve is the padding
	    // rounded down to even and then doubled.
	    int scaledMargin = GameData.padding >> 1;
	    int panelVerticalOffset = GameData.padding;
	    if (panelVerticalOffset % 2 != 0) {
	        panelVerticalOffset -= 1;
	    }
	    int totalVerticalPadding = panelVerticalOffset * 2;
	    if (totalVerticalPadding % 2 != 0) {
	        totalVerticalPadding -= 1;
	    }
	    cursor.x = 0;
	    cursor.width = GameController.screenWidth;
	    cursor.height = (availableHeight * numSlots) + ((numSlots - 1) * scaledMargin);
	    if (cursor.height % 2 != 0) {
	        cursor.height -= 1;
	    }
	    availableHeight = game.titleImage.getHeight();
	    // The box is centred in the space between the title image and the reserved bottom padding.
	    cursor.y = availableHeight + ((GameController.screenHeight - availableHeight - totalVerticalPadding - cursor.height) >> 1);
	}
	
	/**
	 * Moves the group's selection down one page, in mode 0 only. Going past the last visible page
	 * shifts the window so that the selection sits in the last slot: with slots showing 0..9,
	 * moving from 9 to 10 gives start 10 - 9 = 1 and slots 1..10. At the last page the selection
	 * wraps to 0, and the window resets only if the group has pages.
	 */
	public final void scrollForward(int groupIdx) {
		if (mode == 0) {
		    int globalPageIndex;
	        if (groups[groupIdx].selected < (groups[groupIdx].pageCount - 1)) {
	            groups[groupIdx].selected += 1;
	            if (groups[groupIdx].selected > visibleIndices[visibleCount - 1]) {
	                globalPageIndex = groups[groupIdx].selected - (visibleCount - 1);
	                for (int i = 0; i < visibleSlots; i += 1) {
	                    if (globalPageIndex + i < groups[groupIdx].pageCount) {
	                        visibleIndices[i] = globalPageIndex + i;
	                    }
	                    else {
	                        // Slots past the last page are marked empty, so drawing stops there.
	                        visibleIndices[i] = -1;
	                    }
	                }
	            }
	        }
		    else {
		        groups[groupIdx].selected = 0;
		        if (groups[groupIdx].pageCount > 0) {
		            resetIndices();
		        }
		    }
		}
	}
	
	/**
	 * Mirror of scrollForward. At index 0 with more than one page it wraps to the last page. The
	 * window is then filled backwards, so the last visible slot holds that page: 12 pages and 10
	 * visible slots show pages 2..11.
	 */
	public final void scrollBack(int groupIdx) {
	    if (mode == 0) {
	        int startingPageIndex;
	        if (groups[groupIdx].selected > 0) {
	            groups[groupIdx].selected -= 1;
	            // Moving above the first visible slot restarts the window at the new selection:
	            // with slots 1..10, moving from 1 to 0 shows 0..9.
	            if (groups[groupIdx].selected < visibleIndices[0]) {
	                startingPageIndex = groups[groupIdx].selected;
	                for (int i = 0; i < visibleSlots; i += 1) {
	                    if (startingPageIndex + i < groups[groupIdx].pageCount) {
	                        visibleIndices[i] = startingPageIndex + i;
	                    } else {
	                        visibleIndices[i] = -1;
	                    }
	                }
	            }
	        } else if (groups[groupIdx].pageCount > 1) {
	            groups[groupIdx].selected = groups[groupIdx].pageCount - 1;
	            // No refill happens when the last page already falls within the first visibleCount
	            // slots.
	            if (groups[groupIdx].selected > visibleCount - 1) {
	                startingPageIndex = groups[groupIdx].selected;
	                for (int i = visibleCount - 1; i >= 0; i -= 1) {
	                    visibleIndices[i] = startingPageIndex--;
	                }
	            }
	        }
	    }
	}
	
	/**
	 * -1 in backScreen means the group has no back target.
	 */
	public final boolean hasBackScreen(int groupIdx) {
	    return groups[groupIdx].backScreen != -1;
	}
	
	/**
	 * Both branches return backScreen itself, so -1 still means no target.
	 */
	public final int getBackScreen(int groupIdx) {
	    if (groups[groupIdx].backScreen != -1) {
	        return groups[groupIdx].backScreen;
	    }
	    return -1;
	}	
	
	/**
	 * Values above 10 are ignored because the slot arrays hold 10 entries. allocate sets this back
	 * to 10, so call it after allocate.
	 */
	public final void setVisibleSlots(int numSlots) {
	    if (numSlots <= 10) {
	        visibleSlots = numSlots;
	    }
	}
	
	/**
	 * Values outside 0..1 are ignored.
	 */
	public final void setMode(int modeIndex) {
	    if (modeIndex < 2 && modeIndex >= 0) {
	        mode = modeIndex;
	    }
	}	
	
	/**
	 * Places the first visible rows of a group. It sets pageCount to totalItems, minus the -1
	 * entries among the first min(totalItems, visibleSlots) entries of visibleList. If there are
	 * no rows, or more rows than items, it returns after the index reset and the pageCount update.
	 * In mode 0 the rows share one x and get stacked y values centred under the title.
	 */
	public final void layoutGroup(int groupIdx, int[] visibleList, int totalItems) {
	    resetIndices();
	    groups[groupIdx].pageCount = totalItems;
	    if (totalItems > visibleSlots) {
	        totalItems = visibleSlots;
	    }
	    if (groupIdx < 0 || groupIdx >= groupCount || totalItems <= 0 || totalItems > itemCount) {
	        return;
	    }
	    // Row pitch comes from cellWidth rounded up to even, the bottom margin from padding
	    // rounded down to even, and the gap from half the padding.
	    int itemHeight = GameData.cellWidth;
	    if (itemHeight % 2 != 0) {
	        itemHeight += 1;
	    }
	    int itemMargin = GameData.padding;
	    if (itemMargin % 2 != 0) {
	        itemMargin -= 1;
	    }
	    int spacing = GameData.padding >> 1;
	    int removedItems = 0;
	    // Only the counted leading entries are scanned; -1 marks a removed row.
	    if (visibleList != null) {
	        for (int i = 0; i < totalItems; i += 1) {
	            if (visibleList[i] == -1) {
	                removedItems += 1;
	            }
	        }
	    }
	    totalItems -= removedItems;
	    groups[groupIdx].pageCount -= removedItems;
	    // Mode 1 leaves visibleCount and positions as they were.
	    switch (mode) {
	        case 0: {
	            visibleCount = totalItems;
	            int x = GameController.centerX + cursor.x;
	            int panelHeight = game.titleImage.getHeight();
	            // Example: screen 320, title 60, margin 8, row 16, gap 4, three rows. The stack is
	            // 3*16 + 2*4 = 56, so startY = ((320 - 60 - 8 - 56) >> 1) + 60 = 158 and the rows
	            // sit at 158, 178 and 198.
	            int startY = ((GameController.screenHeight - panelHeight - itemMargin - ((itemHeight * visibleCount) + ((visibleCount - 1) * spacing))) >> 1) + panelHeight;
	            // With vibrateOn off, the list starts pushed down by screenHeight - startY (162 in
	            // that example). paintScreen then pulls it up by scrollStep, here 162/8 = 20, per
	            // frame.
	            if (!GameData.vibrateOn) {
	                scrollOffset = GameController.screenHeight - startY;
	                scrollStep = (GameController.screenHeight - startY) / 8;
	            }
	            for (int j = 0; j < totalItems; j += 1) {
	                // positions mirrors each item's place per slot for drawing.
	                items[j].x = x;
	                items[j].y = startY;
	                positions[j].x = items[j].x;
	                positions[j].y = items[j].y;
	                startY += itemHeight + spacing;
	            }
	            break;
	        }
	    }
	}

	/**
	 * Rebuilds one group. Actions equal to -1 are skipped and the rest are packed from item 0. A
	 * null itemActions marks every item -2 and leaves pageCount 0, which paint treats as an empty
	 * list. A selected row outside 0..groupSize-1 goes back to 0.
	 */
	public final void setGroupData(int groupIdx, int[] itemActions, int[] itemHints, int headerText, int padding,
	                           int groupSize, int hint, int backScreen, int leftKey, int rightKey) {
	    if (groupIdx < 0 || groupIdx >= groupCount) {
	        return;
	    }
	    // Items are shared by all groups, so the previous group's actions and hints are wiped
	    // before packing.
	    clearVisible();
	    for (int i = 0; i < itemCount; i += 1) {
	        items[i].reset();
	    }
	    groups[groupIdx].headerText = headerText;
	    groups[groupIdx].leftKey = leftKey;
	    groups[groupIdx].rightKey = rightKey;
	    if (groups[groupIdx].selected < 0 || groups[groupIdx].selected >= groupSize) {
	        groups[groupIdx].selected = 0;
	    }
	    int removedItems = 0;
	    if (itemActions != null) {
	        int itemIndex = 0;
	        // itemActions must hold at least groupSize entries.
	        for (int j = 0; j < groupSize; j += 1) {
	            if (itemActions[j] != -1) {
	                // Kept actions pack into consecutive items, while hints are read at the source
	                // index j: actions {4, -1, 7} put 7 into item 1 together with itemHints[2].
	                items[itemIndex].action = itemActions[j];
	                // A hint is copied only when itemHints is long enough. Otherwise the reset
	                // value stays.
	                if (itemHints != null && j < itemHints.length) {
	                    items[itemIndex].hint = itemHints[j];
	                }
	                itemIndex += 1;
	                // When there are more kept actions than items, the extra ones keep overwriting
	                // the last item, so only the final one remains.
	                if (itemIndex >= items.length) {
	                    itemIndex = items.length - 1;
	                }
	            } else {
	                removedItems += 1;
	            }
	        }
	    } else {
	        for (int i = itemCount - 1; i >= 0; i -= 1) {
	            items[i].action = -2;
	        }
	    }
	    // pageCount counts the kept actions: groupSize 5 with two -1 entries gives 3.
	    if (itemActions != null) {
	        groups[groupIdx].pageCount = groupSize - removedItems;
	    } else {
	        groups[groupIdx].pageCount = 0;
	    }
	    groups[groupIdx].hint = hint;
	    groups[groupIdx].backScreen = backScreen;
	}
	
	/**
	 * -1 draws only the background and no soft key bar. Group 2 draws the header text and
	 * controls, 3 a label, 1 the theme picker, and any other group the item list.
	 */
	public final void paint(Graphics g, int groupIdx) {
	    // The background is drawn first for every group, so each branch paints on top of it.
	    GameController.drawBackground(g);
	    if (groupIdx == -1) {
	        return;
	    }
	    if (groupIdx == 2) {
	        // The header string is centred on centerX, 2 pixels above the cursor box.
	        if (groups[groupIdx].headerText != -1) {
	            game.textRenderer.setGlyphs(GameController.fontTitle);
	            int labelWidth = game.textRenderer.stringWidth(
	                GameController.instance.getString(groups[groupIdx].headerText).toUpperCase()
	            );
	            game.textRenderer.drawString(
	                g,
	                GameController.instance.getString(groups[groupIdx].headerText).toUpperCase(),
	                GameController.centerX - (labelWidth >> 1),
	                cursor.y - 2,
	                20
	            );
	        }
	        // The scroller text starts two paddings below the top of the cursor box.
	        game.textScroller.draw(g, cursor.y + (GameData.padding << 1));
	        g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
	    } else if (groupIdx == 3) {
	        game.textRenderer.setGlyphs(GameController.buttonImages);
	        GameController.labelPainter.draw(g, 0, messageY, 17);
	    } else if (groupIdx == 1) {
	        game.drawThemePicker(g);
	    } else {
	        game.drawBannerAndTitle(g);
	        // The number of rows drawn is capped at visibleCount from the last layoutGroup.
	        int maxIndex = this.visibleCount;
	        // Action -2 with no label on item 0 is the empty-list marker set by setGroupData.
	        if (items[0].action == -2 && items[0].label == null) {
	            maxIndex = 0;
	        }
	        for (int i = 0; i < maxIndex; i += 1) {
	            // The first empty slot or -1 action ends drawing, so later slots are never drawn.
	            if (visibleIndices[i] == -1 || items[visibleIndices[i]].action == -1) {
	                break;
	            }
	            int index = visibleIndices[i];
	            // The focused item gets the highlight font only when ItemSelector reports focus at
	            // 27; otherwise it uses the normal font like the other rows.
	            if (ItemSelector.focusedIndex == index) {
	                if (ItemSelector.isFocusedAt(27)) {
	                    game.textRenderer.setGlyphs(GameController.fontHighlight);
	                } else {
	                    game.textRenderer.setGlyphs(GameController.fontNormal);
	                }
	                game.textRenderer.kernedCharWidth('R');
	                textWidth = game.textRenderer.stringWidth(
	                    GameController.instance.getString(11).toUpperCase()
	                );
	                if (textWidth % 2 != 0) {
	                    textWidth += 1;
	                }
	            } else {
	                game.textRenderer.setGlyphs(GameController.fontNormal);
	            }
	            // This amounts to an action that is neither -1 nor -2, so rows with either marker
	            // draw nothing.
	            if ((items[index].action != -2 || items[index].label == null)
	                && items[index].action != -1
	                && items[index].action != -2) {
	                String text = GameController.instance.getString(items[index].action);
	                // Text y inside the row is cellHeight minus half the width of R, rounded down
	                // to even: cellHeight 15 and R width 7 give 15 - 3 = 12.
	                int yOffset = GameData.cellHeight - (game.textRenderer.kernedCharWidth('R') >> 1);
	                if (yOffset % 2 != 0) {
	                    yOffset -= 1;
	                }
	                // Each skin uses six row images starting at 6 * skinIndex: left cap, tiled
	                // middle and right cap, then the same three for the focused row. A skin
	                // outside 0..2 draws only the text.
	                switch (GameController.skinIndex) {
	                    case 0:
	                        // Middle tiles run from minRow + minRow up to minRow + offsetX. The
	                        // caps are drawn after them, so they sit on top of the tiles.
	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[1].width) {
	                            GameController.rowImages[1].draw(g, GameData.minRow + x, positions[i].y, 0);
	                        }
	                        GameController.rowImages[0].draw(g, GameData.minRow, positions[i].y, 0);
	                        // The right caps of every skin are placed using the width of
	                        // rowImages[2].
	                        GameController.rowImages[2].draw(
	                            g,
	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                            positions[i].y,
	                            0
	                        );
	                        // The focused overlay repaints the slot whose number equals
	                        // focusedIndex, at that slot's position and over its normal row.
	                        if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	                            for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[4].width) {
	                                GameController.rowImages[4].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y, 0);
	                            }
	                            GameController.rowImages[3].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y, 0);
	                            GameController.rowImages[5].draw(
	                                g,
	                                GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                                positions[ItemSelector.focusedIndex].y,
	                                0
	                            );
	                        }
	                        break;
	                    case 1:
	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[7].width) {
	                            GameController.rowImages[7].draw(g, GameData.minRow + x, positions[i].y, 0);
	                        }
	                        GameController.rowImages[6].draw(g, GameData.minRow, positions[i].y, 0);
	                        GameController.rowImages[8].draw(
	                            g,
	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                            positions[i].y,
	                            0
	                        );
	                        if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	                            for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[10].width) {
	                                GameController.rowImages[10].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y, 0);
	                            }
	                            GameController.rowImages[9].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y, 0);
	                            GameController.rowImages[11].draw(
	                                g,
	                                GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                                positions[ItemSelector.focusedIndex].y,
	                                0
	                            );
	                        }
	                        break;
	                    case 2:
	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[13].width) {
	                            GameController.rowImages[13].draw(g, GameData.minRow + x, positions[i].y, 0);
	                        }
	                        GameController.rowImages[12].draw(g, GameData.minRow, positions[i].y, 0);
	                        GameController.rowImages[14].draw(
	                            g,
	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                            positions[i].y,
	                            0
	                        );
	                        if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	                            for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[16].width) {
	                                GameController.rowImages[16].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y, 0);
	                            }
	                            GameController.rowImages[15].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y, 0);
	                            GameController.rowImages[17].draw(
	                                g,
	                                GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	                                positions[ItemSelector.focusedIndex].y,
	                                0
	                            );
	                        }
	                        break;
	                }
	                // The clip is set to the full screen before the label is drawn at the slot's
	                // x.
	                g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
	                game.textRenderer.drawString(
	                    g,
	                    text.toUpperCase(),
	                    positions[i].x,
	                    yOffset + positions[i].y,
	                    17
	                );
	            }
	        }
	    }
	    // Soft keys come from the group's leftKey and rightKey and are drawn last, over everything
	    // else.
	    listener.drawSoftKeys(groups[groupIdx].leftKey, groups[groupIdx].rightKey, g);
	}
	
	/**
	 * Paints the screen with the given id; -1 draws nothing at all, not even the background.
	 * Screens 5, 7, 8, 12 and 19 show a header and scrolling text, a set of other ids go to their
	 * own painters, and the remaining ids draw groups[screenIndex] as a list that slides in and
	 * spreads out.
	 */
	public final void paintScreen(Graphics g, int screenIndex) {
	    if (screenIndex == -1) {
	        return;
	    }
	    // The id is stored on menuScreen before any painter runs.
	    game.menuScreen.screenId = screenIndex;
	    if (screenIndex != 7 && screenIndex != 8 && screenIndex != 5 && screenIndex != 12 && screenIndex != 19) {
	        if (screenIndex == 3) {
	            game.menuScreen.paintPuzzle(g);
	        } else if (screenIndex == 4) {
	            game.menuScreen.paintLevelList(g);
	        } else if (screenIndex == 10) {
	            game.menuScreen.paintStats(g);
	        } else if (screenIndex == 13) {
	            game.drawAnimatedTitle(g);
	        } else if (screenIndex == 17) {
	            game.drawHelpScreen(g);
	        } else if (screenIndex == 15) {
	            game.drawTitleButtons(g);
	        } else if (screenIndex == 14) {
	            game.drawOptionsScreen(g);
	        } else if (screenIndex == 18) {
	            game.drawMenuScreen(g);
	        } else if (screenIndex == 21 || screenIndex == 22 || screenIndex == 24) {
	        	game.menuScreen.paintTitle(g);
	        } else if (screenIndex == 23) {
	            game.drawThemePicker(g);
	        } else if (screenIndex == 9) {
	        	game.menuScreen.paintSplash(g);
	        }
	        else {
	        	if (screenIndex == 9) {
	        		game.textRenderer.setGlyphs(GameController.buttonImages);
	        		GameController.labelPainter.draw(g, 0, messageY, 17);
	        	} else {
	        		game.drawBannerAndTitle(g);
	        	    // The list's selected row is copied into GameData.level on every frame.
	        	    GameData.level = groups[screenIndex].selected;
	        	    int maxIndex = this.visibleCount;
	        	    if (items[0].action == -2 && items[0].label == null) {
	        	        maxIndex = 0;
	        	    }
	        	    for (int i = 0; i < maxIndex; i += 1) {
	        	        if (visibleIndices[i] == -1 || items[visibleIndices[i]].action == -1) {
	        	            break;
	        	        }
	        	        int index = visibleIndices[i];
	        	        if (ItemSelector.focusedIndex == index) {
	        	            if (ItemSelector.isFocusedAt(27)) {
	        	                game.textRenderer.setGlyphs(GameController.fontHighlight);
	        	            } else {
	        	                game.textRenderer.setGlyphs(GameController.fontNormal);
	        	            }
	        	            // The focused label width is measured from string 38 on screen 1, from
	        	            // the price text on screen 11 and from string 11 elsewhere. It is then
	        	            // rounded down to even, where paint rounds up.
	        	            if (screenIndex == 1) {
	        	                textWidth = game.textRenderer.stringWidth(
	        	                    GameController.instance.getString(38).toUpperCase()
	        	                );
	        	            } else if (screenIndex == 11) {
	        	                // Rebuilt on every focused frame of screen 11, so it follows the
	        	                // current price property.
	        	                priceText = GameController.instance.getString(59) + " " + WordHuntMIDlet.instance.getProperty("price");
	        	                textWidth = game.textRenderer.stringWidth(priceText);
	        	            } else {
	        	                textWidth = game.textRenderer.stringWidth(
	        	                    GameController.instance.getString(11).toUpperCase()
	        	                );
	        	            }
	        	            if (textWidth % 2 != 0) {
	        	                textWidth -= 1;
	        	            }
	        	        } else {
	        	            game.textRenderer.setGlyphs(GameController.fontNormal);
	        	        }
	        	        if ((items[index].action != -2 || items[index].label == null)
	        	            && items[index].action != -1
	        	            && items[index].action != -2) {
	        	            String text;
	        	            // Slot 0 of screen 11 shows the price text in place of its action
	        	            // string.
	        	            if (screenIndex == 11 && i == 0) {
	        	                if (priceText == null) {
	        	                    priceText = GameController.instance.getString(59) + " " + WordHuntMIDlet.instance.getProperty("price");
	        	                }
	        	                text = priceText.toUpperCase();
	        	            } else {
	        	                text = GameController.instance.getString(items[index].action);
	        	            }
	        	            int yOffset = GameData.cellHeight - (game.textRenderer.kernedCharWidth('R') >> 1);
	        	            if (yOffset % 2 != 0) {
	        	                yOffset -= 1;
	        	            }
	        	            // Uses the same skin images as paint, but each row moves down by
	        	            // bonusPoints * slot + scrollOffset: with bonusPoints 10 and
	        	            // scrollOffset 0, slot 2 draws 20 pixels below its laid-out y.
	        	            switch (GameController.skinIndex) {
	        	                case 0:
	        	                    for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[1].width) {
	        	                        GameController.rowImages[1].draw(g, GameData.minRow + x, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    }
	        	                    GameController.rowImages[0].draw(g, GameData.minRow, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    GameController.rowImages[2].draw(
	        	                        g,
	        	                        GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                        positions[i].y + (GameData.bonusPoints * i) + scrollOffset,
	        	                        0
	        	                    );
	        	                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	        	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[4].width) {
	        	                            GameController.rowImages[4].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        }
	        	                        GameController.rowImages[3].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        GameController.rowImages[5].draw(
	        	                            g,
	        	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                            positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset,
	        	                            0
	        	                        );
	        	                    }
	        	                    break;
	        	                case 1:
	        	                    for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[7].width) {
	        	                        GameController.rowImages[7].draw(g, GameData.minRow + x, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    }
	        	                    GameController.rowImages[6].draw(g, GameData.minRow, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    GameController.rowImages[8].draw(
	        	                        g,
	        	                        GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                        positions[i].y + (GameData.bonusPoints * i) + scrollOffset,
	        	                        0
	        	                    );
	        	                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	        	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[10].width) {
	        	                            GameController.rowImages[10].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        }
	        	                        GameController.rowImages[9].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        GameController.rowImages[11].draw(
	        	                            g,
	        	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                            positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset,
	        	                            0
	        	                        );
	        	                    }
	        	                    break;
	        	                case 2:
	        	                    for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[13].width) {
	        	                        GameController.rowImages[13].draw(g, GameData.minRow + x, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    }
	        	                    GameController.rowImages[12].draw(g, GameData.minRow, positions[i].y + (GameData.bonusPoints * i) + scrollOffset, 0);
	        	                    GameController.rowImages[14].draw(
	        	                        g,
	        	                        GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                        positions[i].y + (GameData.bonusPoints * i) + scrollOffset,
	        	                        0
	        	                    );
	        	                    if (i == ItemSelector.focusedIndex && ItemSelector.isFocusedAt(27)) {
	        	                        for (int x = GameData.minRow; x <= GameData.offsetX; x += GameController.rowImages[16].width) {
	        	                            GameController.rowImages[16].draw(g, GameData.minRow + x, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        }
	        	                        GameController.rowImages[15].draw(g, GameData.minRow, positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset, 0);
	        	                        GameController.rowImages[17].draw(
	        	                            g,
	        	                            GameController.screenWidth - GameData.minRow - GameController.rowImages[2].width,
	        	                            positions[ItemSelector.focusedIndex].y + (ItemSelector.focusedIndex * GameData.bonusPoints) + scrollOffset,
	        	                            0
	        	                        );
	        	                    }
	        	                    break;
	        	            }
	        	            g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
	        	            game.textRenderer.drawString(
	        	                g,
	        	                text.toUpperCase(),
	        	                positions[i].x,
	        	                (positions[i].y + yOffset + (GameData.bonusPoints * i)) + scrollOffset,
	        	                17
	        	            );
	        	        }
	        	    }
	        	    // Blinking arrows on both sides of the second entry
	        	    if (WordHuntMIDlet.upsellEnabled && screenIndex == 0 && scrollOffset == 0 && GameData.bonusPoints == 0) {
	        	        // Width of string 66 less 12; a 72-pixel label gives 60.
	        	        int buttonTextWidth = game.textRenderer.stringWidth(
	        	            GameController.instance.getString(66).toUpperCase()
	        	        ) - 12;
	        	        // Half of cellWidth - 12, rounded down to even: cellWidth 16 gives 2.
	        	        int cellInset = GameData.cellWidth - 12 >> 1;
	        	        if (cellInset % 2 != 0) {
	        	            cellInset -= 1;
	        	        }
	        	        int centerX = GameController.centerX;
	        	        int buttonX = centerX - (buttonTextWidth >> 1) - 20;
	        	        // Both arrow tips sit at row 1's y plus cellInset plus 6. The bonusPoints
	        	        // and scrollOffset terms are 0 here because of the guard above.
	        	        int buttonY = positions[1].y + cellInset + (GameData.bonusPoints * 1) + scrollOffset + 6;
	        	        int iterator = cellInset + positions[1].y + (GameData.bonusPoints * 1) + scrollOffset + 6;
	        	        int labelX = GameController.centerX - (buttonTextWidth >> 1);
	        	        // With centerX 120 and width 60, buttonX = 70 and labelWidth = 90 + 80 - 6
	        	        // = 164, so the left arrow spans x 65..70 and the right arrow spans
	        	        // 165..170.
	        	        int labelWidth = labelX + (buttonTextWidth + 20) - 6;
	        	        // idleFrames cycles 0..8, and the arrows draw while it is 2 or less, so they
	        	        // show 3 frames out of 9.
	        	        if (game.idleFrames < 8) {
	        	            game.idleFrames += 1;
	        	        } else {
	        	            game.idleFrames = 0;
	        	        }
	        	        if (game.idleFrames <= 2) {
	        	            g.setColor(0);
	        	            // Six one-pixel columns, growing from 1 to 11 pixels tall, form a
	        	            // left-pointing triangle with its tip at buttonX - 5.
	        	            g.fillRect(buttonX - 5, buttonY, 1, 1);
	        	            g.fillRect(buttonX - 4, buttonY - 1, 1, 3);
	        	            g.fillRect(buttonX - 3, buttonY - 2, 1, 5);
	        	            g.fillRect(buttonX - 2, buttonY - 3, 1, 7);
	        	            g.fillRect(buttonX - 1, buttonY - 4, 1, 9);
	        	            g.fillRect(buttonX, buttonY - 5, 1, 11);
	        	            g.setColor(0);
	        	            // Mirror image: tip at labelWidth + 6, base at labelWidth + 1,
	        	            // pointing right.
	        	            g.fillRect(labelWidth + 6, iterator, 1, 1);
	        	            g.fillRect(labelWidth + 5, iterator - 1, 1, 3);
	        	            g.fillRect(labelWidth + 4, iterator - 2, 1, 5);
	        	            g.fillRect(labelWidth + 3, iterator - 3, 1, 7);
	        	            g.fillRect(labelWidth + 2, iterator - 4, 1, 9);
	        	            g.fillRect(labelWidth + 1, iterator - 5, 1, 11);
	        	        }
	        	    }
	        	    // Slide-in step, run only with vibrateOn off. scrollOffset falls by scrollStep
	        	    // per frame and is clamped at 0 (162 with step 20 reaches 0 on the ninth
	        	    // frame). After that, bonusPoints drops by 5 per frame: 12, 7, 2, then 0.
	        	    if (!GameData.vibrateOn) {
	        	        if (scrollOffset > 0) {
	        	            scrollOffset -= scrollStep;
	        	            if (scrollOffset < 0) {
	        	                scrollOffset = 0;
	        	            }
	        	        } else if (GameData.bonusPoints - 5 > 0) {
	        	            GameData.bonusPoints -= 5;
	        	        } else {
	        	            GameData.bonusPoints = 0;
	        	        }
	        	    }
	        	}
	        }
	    } else {
	        // These header-and-text screens use their group's headerText and the scroller.
	        GameController.drawBackground(g);
	        if (groups[screenIndex].headerText != -1) {
	            game.textRenderer.setGlyphs(GameController.fontTitle);
	            int sValueWidth = game.textRenderer.stringWidth(
	                GameController.instance.getString(groups[screenIndex].headerText).toUpperCase()
	            );
	            game.textRenderer.drawString(
	                g,
	                GameController.instance.getString(groups[screenIndex].headerText).toUpperCase(),
	                GameController.centerX - (sValueWidth >> 1),
	                cursor.y - 2,
	                20
	            );
	        }
	        // cursor.y is capped at rightMargin, and the capped value stays in the field for later
	        // paints.
	        if (cursor.y > GameData.rightMargin) {
	            cursor.y = GameData.rightMargin;
	        }
	        game.textScroller.draw(g, cursor.y + (GameData.padding << 1));
	        g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
	        // flashCounter climbs back to 20 one step per frame, so a value of 0 gives 19 frames
	        // of message.
	        flashCounter += 1;
	        if (flashCounter >= 20) {
	            flashCounter = 20;
	        }
	        if (screenIndex == 7 && flashCounter < 20) {
	            // The text follows GameData.soundOn at paint time.
	            String message = GameData.soundOn ? "Cheat Activated." : "Cheat Deactivated.";
	            game.textRenderer.setGlyphs(GameController.buttonImages);
	            int boxWidth = game.textRenderer.stringWidth(message) + (GameData.padding << 1);
	            int boxHeight = GameData.padding * 3;
	            // Frame palette by skin: skin 1 uses thirdPalette and skin 2 uses secondPalette;
	            // other skins draw no frame.
	            if (GameController.skinIndex == 0) {
	                GameController.drawCenteredFrame(g, boxWidth, boxHeight, ThemeColors.firstPalette);
	            } else if (GameController.skinIndex == 1) {
	                GameController.drawCenteredFrame(g, boxWidth, boxHeight, ThemeColors.thirdPalette);
	            } else if (GameController.skinIndex == 2) {
	                GameController.drawCenteredFrame(g, boxWidth, boxHeight, ThemeColors.secondPalette);
	            }
	            // The message is centred on centerX, half the UI height above centerY.
	            game.textRenderer.drawString(
	                g,
	                message,
	                GameController.centerX,
	                GameController.centerY - (game.getUiHeight() >> 1),
	                17
	            );
	        }
	    }
	    // These screens skip the soft key bar. Every other id indexes groups, so groupCount must cover
	    // those ids.
	    if (screenIndex != 4 && screenIndex != 3 && screenIndex != 13
	        && screenIndex != 15 && screenIndex != 17 && screenIndex != 18 && screenIndex != 14) {
	        listener.drawSoftKeys(groups[screenIndex].leftKey, groups[screenIndex].rightKey, g);
	    }
	}
	
	/**
	 * True exactly when getHint would return something other than -1.
	 */
	public final boolean hasHint(int groupIdx, int itemIdx) {
	    return items[itemIdx].hint != -1 || groups[groupIdx].hint != -1;
	}
	
	
	/**
	 * The item's own hint wins over the group's. -1 from both means no hint.
	 */
	public final int getHint(int groupIdx, int itemIdx) {
	    if (items[itemIdx].hint != -1) {
	        return items[itemIdx].hint;
	    }
	    if (groups[groupIdx].hint != -1) {
	        return groups[groupIdx].hint;
	    }
	    return -1;
	}
	
	
	// resize the elements to a size, allocate the size available
	public final void allocate(int itemCapacity, int groupCapacity) {
	    // Zero for either size returns with the old arrays still in place.
	    if (itemCapacity == 0 || groupCapacity == 0) {
	        return;
	    }
	    // destroy runs first, while itemCount and groupCount still describe the old arrays.
	    destroy();
	    cursor = new Bounds();
	    // visibleSlots goes back to 10 to match the new arrays, undoing any earlier
	    // setVisibleSlots.
	    visibleSlots = 10;
	    visibleIndices = new int[visibleSlots];
	    positions = new GridPoint[visibleSlots];
	    for (int i = visibleSlots - 1; i >= 0; i -= 1) {
	        positions[i] = new GridPoint();
	    }
	    itemCount = itemCapacity;
	    items = new MenuItem[itemCount];
	    for (int i = itemCount - 1; i >= 0; i -= 1) {
	        // Each item and each group gets this menu as its owner.
	        items[i] = new MenuItem(this);
	    }
	    groupCount = groupCapacity;
	    groups = new MenuGroup[groupCount];
	    for (int i = groupCount - 1; i >= 0; i -= 1) {
	        groups[i] = new MenuGroup(this);
	    }
	    // Leaves every slot empty and every item and group in its reset state.
	    reset();
	}
}
