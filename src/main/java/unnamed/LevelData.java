/*
 * Holds one 10 by 10 word-search level: the letters in wordBuffer and grid, the solution indexes,
 * and a layout that centres the grid on screen. Text resources are parsed one character at a time.
 * A ',' or a newline ends an entry, and a '$' ends a list through the shared endOfField flag,
 * which the read loops test after each field. loadGrid (through readWords) or loadLevel fills
 * wordBuffer, and joinLetters reads it back along a line of cells to build a candidate word.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public final class LevelData {
	public int gridRows;
	public int gridColumns;
	public int startX;
	public int startY;
	public int cellSize;
	public int cellSizeY;
	public int originX;
	public int originY;
	public int spareA;
	public int spareB;
	public int spareC;
	public int spareD = 0;
	public int spareE = 0;
	public int spareF = 10;
	public int spareG = 0;
	public int spareH = 0;
	public int spareI = 0;
	public int spareJ = 0;
	public int spareK = 0;
	public int spareL = 40;
	public int spareM = 0;
	public int spareN = 10;
	/**
	 * Keep the 30-pixel cell size set in the constructor, even though cellSize and cellSizeY are
	 * public and can change.
	 */
	public final int fixedCellSizeY;
	public final int fixedCellSize;
	public String[] words;
	public boolean endOfField;
	public int[] solutionIndexes;
	/**
	 * Holds one entry per cell in row-major order, so 100 means 10 rows of 10. readWords writes
	 * here and wordAt reads from here.
	 */
	public String[] wordBuffer = new String[100];
	public String[][] grid;

	public LevelData() {
		new Vector();
		endOfField = false;
		int[] dimensions = new int[] { 10, 10 };

		this.grid = (String[][])Array.newInstance(String.class, dimensions);
		GameController.instance.textRenderer.setGlyphs(GameController.fontNormal);
		this.cellSize = 30;
		this.cellSizeY = 30;
		this.fixedCellSize = this.cellSize;
		this.fixedCellSizeY = this.cellSizeY;
		// Centres the 300-pixel grid. Subtraction binds before the shift, so a 480-wide screen
		// gives (480 - 300) >> 1 = 90.
		this.originX = GameController.screenWidth - this.cellSize * 10 >> 1;
		this.originY = (GameController.screenHeight - this.cellSizeY * 10 >> 1) - GameData.bottomOffset;
		this.startX = this.originX;
		this.startY = this.originY;
	}

	private String readField(ByteArrayInputStream stream, char separator) throws IOException {
		StringBuffer buffer = new StringBuffer();

		while (true) {
			// Reads until the separator or a newline (10), which clear endOfField, or until '$',
			// which sets it. The terminator is consumed and not kept.
			char c = (char) stream.read();
			if (c == '$') {
				this.endOfField = true;
			} else {
				if (c != separator && c != 10) {
					buffer.append(c);
					continue;
				}

				this.endOfField = false;
			}

			return buffer.toString().trim();
		}
	}

	private String readFieldData(DataInputStream stream, char separator) throws IOException {
		StringBuffer buffer = new StringBuffer();

		while (true) {
			char c = (char) stream.read();
			if (c == '$') {
				this.endOfField = true;
			} else {
				if (c != separator && c != 10) {
					buffer.append(c);
					continue;
				}

				this.endOfField = false;
			}

			return buffer.toString().trim();
		}
	}

	private int[] readIntArray(DataInputStream stream) throws IOException {
		// The first field gives the array length. Values are read up to that count or until a
		// field ends with '$', and any entries not read stay 0.
		int count = Integer.parseInt(this.readFieldData(stream, ','));
		int[] values = new int[count];

		for (int i = 0; i < count; ++i) {
			String field = this.readFieldData(stream, ',');
			values[i] = Integer.parseInt(field);
			if (this.endOfField) {
				break;
			}
		}

		return values;
	}

	private static String readLine(DataInputStream stream) throws IOException {
		StringBuffer buffer = new StringBuffer();

		while (true) {
			// Reads up to the next newline. Within this class it only steps over whole lines in
			// readSolutionIndexes.
			char c = (char) stream.read();
			if (c == 10) {
				return buffer.toString().trim();
			}

			buffer.append(c);
		}
	}

	// Sections start with '$'; entries end at ',' or newline and '~' ends the section.
	private String[] readWords(int section, int resourceId) {
		DataInputStream stream = ResourceLoader.openResource(resourceId);
		int sectionIndex = 0;
		int wordIndex = 0;

		try (stream) {
			while (true) {
				char c = (char) stream.read();
				char ch;
				// Each '$' before the wanted section increments sectionIndex, so section 0 is the
				// text after the first '$'.
				if (c == '$' && sectionIndex == section) {
					// Every entry starts as a single space, which joinLetters later strips.
					// Carriage returns (13) are dropped.
					this.wordBuffer[wordIndex] = " ";

					do {
						ch = (char) stream.read();
						if (ch == 10 || ch == 126 || ch == 44) {
							this.wordBuffer[wordIndex] = this.wordBuffer[wordIndex] + "";
							++wordIndex;
							if (ch == 126) {
								return this.wordBuffer;
							}

							this.wordBuffer[wordIndex] = " ";
						} else if (ch != 13) {
							this.wordBuffer[wordIndex] = this.wordBuffer[wordIndex] + ch;
						}
					} while (true);

				}

				if (c == '$') {
					++sectionIndex;
				}
			}
		} catch (Exception e) {
			// On any exception, the entries read so far are returned.
			return this.wordBuffer;
		}
	}

	private String wordAt(int column, int row) {
		// Column and row are 1-based: column 3, row 2 gives (2 - 1) * 10 + 3 - 1 = 12.
		return this.wordBuffer[(row - 1) * 10 + column - 1];
	}

	public final String[] readWordList(ByteArrayInputStream stream) throws IOException {
		String[] list = new String[100];

		for (int i = 0; i < 100; ++i) {
			// Fills at most 100 fields and stops after the one that ends with '$'. Slots past it
			// stay null.
			list[i] = this.readField(stream, ',');
			if (this.endOfField) {
				break;
			}
		}

		return list;
	}

	public final String joinLetters(int startColumn, int startRow, int endColumn, int endRow) {
		String letters = "";
		// Walks from the start cell to the end cell, both included, in one of eight directions.
		// Equal start and end match no branch and yield an empty string.
		if (startColumn == endColumn && startRow < endRow) {
			for (letters = ""; startRow <= endRow; ++startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
			}
		} else if (startRow == endRow && startColumn < endColumn) {
			for (letters = ""; startColumn <= endColumn; ++startColumn) {
				letters = letters + this.wordAt(startColumn, startRow);
			}
		} else if (startColumn == endColumn && startRow > endRow) {
			for (letters = ""; startRow >= endRow; --startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
			}
		} else if (startRow == endRow && startColumn > endColumn) {
			for (letters = ""; startColumn >= endColumn; --startColumn) {
				letters = letters + this.wordAt(startColumn, startRow);
			}
		} else if (startColumn < endColumn && startRow < endRow) {
			// In diagonal walks only the column bound ends the loop, and the row steps once per
			// column. So (1,1) to (3,3) reads (1,1), (2,2), (3,3).
			for (letters = ""; startColumn <= endColumn; ++startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
				++startColumn;
			}
		} else if (startColumn > endColumn && startRow > endRow) {
			for (letters = ""; startColumn >= endColumn; --startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
				--startColumn;
			}
		} else if (startColumn > endColumn && startRow < endRow) {
			for (letters = ""; startColumn >= endColumn; ++startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
				--startColumn;
			}
		} else if (startColumn < endColumn && startRow > endRow) {
			for (letters = ""; startColumn <= endColumn; --startRow) {
				letters = letters + this.wordAt(startColumn, startRow);
				++startColumn;
			}
		}

		// Move the spaces to the end so trim() removes them
		char[] source = letters.toCharArray();
		char[] packed = new char[source.length];
		int count = 0;

		int i;
		// For example " A" + " B" packs to "AB  ", which trims to "AB".
		for (i = 0; i < source.length; ++i) {
			if (source[i] != 32) {
				packed[count] = source[i];
				++count;
			}
		}

		for (i = count; i < source.length; ++i) {
			packed[i] = 32;
		}

		letters = new String(packed);
		return new String(letters.trim());
	}

	public final int[] readIntList(ByteArrayInputStream stream) throws IOException {
		// Uses the same format as readIntArray: a count, then that many values, or fewer if '$'
		// comes first.
		int count = Integer.parseInt(this.readField(stream, ','));
		int[] values = new int[count];

		for (int i = 0; i < count; ++i) {
			String field = this.readField(stream, ',');
			values[i] = Integer.parseInt(field);
			if (this.endOfField) {
				break;
			}
		}

		return values;
	}

	public final void loadLevel(int level, String difficultyName) {
		try {
			int offset = 0;
			int difficulty;
			// The name picks a difficulty index and an offset that turns the game-wide level
			// number into an index within that difficulty. An unknown name uses difficulty 0 and
			// offset 0.
			if (difficultyName.equals("Elementary")) {
				offset = GameController.instance.elementaryCount;
				difficulty = 0;
			} else if (difficultyName.equals("Intermediate")) {
				offset = GameController.instance.intermediateCount;
				difficulty = 1;
			} else if (difficultyName.equals("Expert")) {
				offset = GameController.instance.expertCount;
				difficulty = 2;
			} else {
				difficulty = 0;
			}

			GameData.wordStore.loadLevelNames(difficulty, level - offset, this.wordBuffer);

			this.solutionIndexes = GameData.wordStore.loadIntArray(difficulty, level - offset);
		} catch (Exception e) {
			// Failures are only printed, and solutionIndexes keeps its previous value.
			e.printStackTrace();
		}

	}

	public final void loadSolution(int resourceId) {
		try (DataInputStream stream = ResourceLoader.openResource(resourceId)) {
			this.solutionIndexes = this.readIntArray(stream);
		} catch (Exception e) {
			// On a read or parse error, solutionIndexes keeps its previous value.
			System.out.println("Error! while reading solution.");
		}

	}

	public final void loadGrid(int section, int resourceId) {
		String[] letters = this.readWords(section, resourceId);

		for (int row = 0; row < 10; ++row) {
			for (int column = 0; column < 10; ++column) {
				// Copies in row-major order: grid[row][column] takes wordBuffer entry row * 10 +
				// column, each with its leading space.
				this.grid[row][column] = letters[row * 10 + column];
			}
		}

	}

	public final int[] readSolutionIndexes(int resourceId, int lineIndex) {
		DataInputStream stream = ResourceLoader.openResource(resourceId);
		int line = 0;
		int[] indexes = (int[]) null;

		try {
			// Skips lineIndex whole lines, then parses a count-prefixed list from the next line.
			while (line < lineIndex) {
				readLine(stream);
				++line;
			}

			indexes = this.readIntArray(stream);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Returns null if reading or parsing failed. The stream is closed either way.
		return indexes;
	}
}
