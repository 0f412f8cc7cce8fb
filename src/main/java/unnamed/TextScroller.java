/*
 * Wraps a string-table entry or a literal string into a text block and shows a window of
 * visibleLines rows, which moves one line at a time. showMessage or showText must run before draw
 * or scroll, because they create the layout, measure the line height and decide whether scrolling
 * is possible. draw clips to the window and shifts the text by scrollOffset, which is zero or
 * negative, and reads the arrow flags that scroll keeps in step with that offset.
 */
package unnamed;

/**
 * 文本滚动控件
 */
public final class TextScroller {
    /**顶部滚动箭头，用来控制顶部箭头显示*/
    private boolean upArrowVisible;

    /**底部滚动箭头，用来控制底部箭头显示*/
    private boolean downArrowVisible;

    /**文本块*/
    private LabelPainter textLayout;

    /**文本块可见的行数*/
    private int visibleLines = 10;

    /**文本行高*/
    public int lineHeight = 0;

    /**文本块当前滚动的偏移值*/
    public int scrollOffset = 0;

    /**文本块可滚动*/
    private boolean scrollable = false;

    /**文本块每次移动的位移*/
    public int scrollStep = 0;

    /**滚动位移的合计值*/
    public int scrollTotal = 0;

    /**
     * 所属画布，用来创建文本块
     */
    private GameController owner;

    /**文本块的左边距离界面边的距离*/
    public int margin;

    /**文本块宽度*/
    public int textWidth;

    public TextScroller(GameController ownerMIDlet) {
        owner = ownerMIDlet;

        // 计算左边和右边的距离
        if (GameController.screenWidth >= 240) {
            // A 240-pixel-wide screen gets margin 20 and a text width of 200.
            margin = 20;
        } else if (GameController.screenWidth >= 176 && GameController.screenWidth < 240) {
            // A 176-pixel screen gets 156 pixels of text.
            margin = 10;
        } else {
            // A 128-pixel screen gets 120 pixels of text.
            margin = 4;
        }

        // 计算文本块宽度
        textWidth = GameController.screenWidth - (margin * 2);

        // 文本块重置操作
        resetScroll();
    }


    /**
     * Looks up stringID through GameController.instance.getString, turns each <br> into a newline
     * and wraps the result to textWidth; lines sets how many rows the window shows.
     */
    public final void showMessage(int stringID, int lines) {

        visibleLines = lines;

        // 处理文本块
        if (textLayout == null) {
            // The first call creates the layout, and later calls clear and reuse it.
            textLayout = new LabelPainter(owner);
        } else {
            // 文本块重置
            resetScroll();
            textLayout.reset();
        }

        // 计算文本高度
        owner.textRenderer.setGlyphs(GameController.buttonImages);
        // The height is measured after setGlyphs, with the same font that draw sets, so scroll
        // steps match the painted lines.
        lineHeight = owner.textRenderer.getHeight();

        // 获取要显示的文本内容
        StringBuffer text = new StringBuffer(GameController.instance.getString(stringID));
        // 增加\n换行
        StringUtil.replace(text, "<br>", "\n");

        // 填入文本信息
        textLayout.setText(owner.textRenderer, text.toString(), textWidth);

        // 计算是否是需要滚动
        if (lineHeight * textLayout.getLineCount() > lineHeight * visibleLines) {
            // Scrolling is needed only when the wrapped text has more lines than the window has
            // rows, for example 14 lines in 10 rows. The text starts at the top, so only the down
            // arrow shows.
            scrollable = true;
            upArrowVisible = false;
            downArrowVisible = true;
        } else {
            scrollable = false;
            upArrowVisible = false;
            downArrowVisible = false;
        }
        // The offsets are also zeroed here because resetScroll runs only when the layout is
        // reused. scrollStep is public and is only ever set to zero in this class.
        scrollOffset = 0;
        scrollStep = 0;
        scrollTotal = 0;
    }


    /**
     * 显示滚动文本块
     */
    public final void draw(Graphics g, int y) {
        // This equals margin, since textWidth is the screen width minus twice the margin. The clip
        // that follows is lineHeight times visibleLines tall, so rows pushed above y by a negative
        // scrollOffset are cut off.
        int x = (GameController.screenWidth - textWidth) >> 1;

        // 设置文本属性
        owner.textRenderer.setGlyphs(GameController.buttonImages);

        // 设置当前的区域
        g.setClip(x, y, textWidth, lineHeight * visibleLines);

        // 显示到LCD
        textLayout.draw(g, (GameController.screenWidth >> 1) - (textWidth >> 1),
                scrollOffset + y, 4);

        // 显示箭头
        int ay = GameController.screenHeight - GameData.rightMargin + (GameController.menuArrowImages[1].height >> 2);

        // 绘制上滚箭头
        if (upArrowVisible) {
            // The full-screen clip lets the arrows, which sit near the bottom of the screen, draw
            // outside the text window. The up arrow sits 1.5 arrow widths left of centre and uses
            // image 1 while focus index 1 is active.
            g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
            if (ItemSelector.isFocusedAt(1)) {
                GameController.menuArrowImages[1].draw(g, GameController.centerX
                                - (GameController.menuArrowImages[1].width + (GameController.menuArrowImages[1].width >> 1)),
                        ay, 0);
            } else {
                GameController.menuArrowImages[0].draw(g, GameController.centerX
                                - (GameController.menuArrowImages[0].width + (GameController.menuArrowImages[0].width >> 1)),
                        ay, 0);
            }
        }

        // 绘制下滚箭头
        if (downArrowVisible) {
            g.setClip(0, 0, GameController.screenWidth, GameController.screenHeight);
            // The down arrow sits half a width right of centre and one arrow height lower, and it
            // uses image 1 while focus index 6 is active.
            if (ItemSelector.isFocusedAt(6)) {
                GameController.menuArrowImages[1].draw(g, GameController.centerX
                                + (GameController.menuArrowImages[1].width >> 1),
                        ay + GameController.menuArrowImages[1].height, 1);
            } else {
                GameController.menuArrowImages[0].draw(g, GameController.centerX
                                + (GameController.menuArrowImages[1].width >> 1),
                        ay + GameController.menuArrowImages[1].height, 1);
            }
        }
    }

    /**
     * 显示字符串文本块
     *
     * @param text 要显示的文本
     * @param lines 可见的行数
     */
    public final void showText(String text, int lines) {

        // Does the same as showMessage, but the text is given directly rather than looked up by
        // ID.
        visibleLines = lines;

        // 处理文本块
        if (textLayout == null) {
            textLayout = new LabelPainter(owner);
        } else {
            // 文本块重置
            resetScroll();
            textLayout.reset();
        }

        // 计算文本高度
        owner.textRenderer.setGlyphs(GameController.buttonImages);
        lineHeight = owner.textRenderer.getHeight();

        // 字符串
        StringBuffer strText = new StringBuffer(text);
        // 增加\n换行
        StringUtil.replace(strText, "<br>", "\n");

        // 填入文本信息
        textLayout.setText(owner.textRenderer, strText.toString(), this.textWidth);

        // 计算是否是需要滚动
        if (lineHeight * textLayout.getLineCount() > lineHeight * visibleLines) {
            scrollable = true;
            upArrowVisible = false;
            downArrowVisible = true;
        } else {
            scrollable = false;
            upArrowVisible = false;
            downArrowVisible = false;
        }

        scrollOffset = 0;
        scrollStep = 0;
        scrollTotal = 0;
    }

    /**
     * 滚动文本信息
     *
     * @param isUp true 向上滚动，false 向下滚动
     */
    public final void scroll(boolean isUp) {

        // 判断文本块是否可滚动
        if (scrollable) {
            // Nothing moves when the text fits, so lineHeight being zero or a short text leaves
            // the offset alone.
            if (isUp) {
                // 向上滚动
                scrollOffset += lineHeight;

                // 控制滚动箭头是否显示
                if (upArrowVisible) {
                    // scrollTotal drops by scrollStep only if the up arrow was showing before this
                    // move, meaning the block was not already at the top.
                    scrollTotal -= scrollStep;
                }
                // The offset is capped at 0, which is the first line at the top of the window.
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    downArrowVisible = true;
                    upArrowVisible = false;
                } else {
                    upArrowVisible = true;
                    downArrowVisible = true;
                }
            } else {
                // 向下滚动
                scrollOffset -= lineHeight;

                // 控制滚动箭头是否显示
                if (downArrowVisible) {
                    // scrollTotal grows only if the block had not already reached the bottom.
                    scrollTotal += scrollStep;
                }

                // The lowest offset is minus lineHeight times the hidden line count. With a
                // 12-pixel line height, 14 lines and 10 visible rows, it is -48, so the fourth
                // move down lands there and hides the down arrow.
                if (scrollOffset <= (-(lineHeight * (textLayout.getLineCount() - visibleLines)))) {
                    downArrowVisible = false;
                    upArrowVisible = true;
                    scrollOffset = (-(lineHeight * (textLayout.getLineCount() - visibleLines)));
                } else {
                    upArrowVisible = true;
                    downArrowVisible = true;
                }
            }
        }
    }

    /**
     * 重置滚动文本功能
     */
    public final void resetScroll() {
        // The arrow flags, scrollStep and scrollTotal are left as they are, and the show methods
        // set them afterwards.
        scrollOffset = 0;
        scrollable = false;
    }
}
