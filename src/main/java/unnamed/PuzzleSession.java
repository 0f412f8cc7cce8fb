package unnamed;

public final class PuzzleSession {
    public boolean active;
    public boolean paused;
    public PuzzleGrid grid;
    public int level;

    /**
     * A session starts active and unpaused. The four values go to PuzzleGrid.setBounds in this order.
     */
    public PuzzleSession(final int gridStartX, final int gridStartY, final int gridSize, final int cellSize, final int puzzleLevel) {
        grid = new PuzzleGrid();
        grid.setBounds(gridStartX, gridStartY, gridSize, cellSize);
        level = puzzleLevel;
        active = true;
        paused = false;
    }
}
