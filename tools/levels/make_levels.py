#!/usr/bin/env python3
"""Writes the built-in levels: 10x10 letter grids hiding real words, and their solutions.

tools/packs/raw/63488-63490.txt: grids of Elementary, Intermediate, Expert, one '$' section a
level (LevelData.loadGrid); 63491-63493.txt: solutions, one line a level (readSolutionIndexes):
the count, then column, row of the first and of the last letter of each word (1-based).
Run from the project root; the seed is fixed, so the output is the same on every run.
"""
import random

LEVELS = 30
WORDS = """CAT DOG SUN HAT PEN CUP BOX MAP RED BUS FOX OWL BEE ANT EGG ICE JAM KEY
BIRD FISH TREE LAMP DOOR BOOK MILK CAKE RAIN SNOW STAR MOON SHIP FROG DUCK LION BEAR
APPLE HOUSE CHAIR TABLE RIVER STONE CLOUD PLANT TRAIN BREAD HORSE MOUSE TIGER ZEBRA
PIANO GRAPE LEMON ONION SHEEP WHALE BEACH TOWER CANDLE GARDEN PENCIL WINDOW BASKET
ORANGE BUTTER MARKET ISLAND FOREST SPIDER CASTLE ROCKET PLANET TURTLE MONKEY RABBIT
BRIDGE DRAGON JACKET KITTEN PUZZLE SILVER SUMMER WINTER DOLPHIN PANTHER BLANKET
LIBRARY KITCHEN BALLOON CAPTAIN CRYSTAL HARVEST LANTERN PENGUIN RAINBOW VOLCANO
MOUNTAIN ELEPHANT SANDWICH AIRPLANE BIRTHDAY NOTEBOOK TREASURE DINOSAUR""".split()
E, S, SE, NE = (1, 0), (0, 1), (1, 1), (1, -1)
ALL = [E, S, SE, NE, (-1, 0), (0, -1), (-1, -1), (-1, 1)]
# Per difficulty: word count range, word length range, directions.
RULES = [((5, 5), (3, 5), [E, S]), ((6, 7), (4, 6), [E, S, SE, NE]), ((7, 8), (5, 8), ALL)]


def place(rng, grid, word, dirs):
    for _ in range(500):
        dx, dy = rng.choice(dirs)
        x, y = rng.randrange(10), rng.randrange(10)
        ex, ey = x + dx * (len(word) - 1), y + dy * (len(word) - 1)
        if not (0 <= ex < 10 and 0 <= ey < 10):
            continue
        cells = [(x + dx * i, y + dy * i) for i in range(len(word))]
        if all(grid[cy][cx] in (None, ch) for (cx, cy), ch in zip(cells, word)):
            for (cx, cy), ch in zip(cells, word):
                grid[cy][cx] = ch
            return [x + 1, y + 1, ex + 1, ey + 1]
    return None


def level(rng, rule):
    (lo, hi), (short, long_), dirs = rule
    pool = [w for w in WORDS if short <= len(w) <= long_]
    while True:
        grid = [[None] * 10 for _ in range(10)]
        solution = []
        for word in rng.sample(pool, rng.randint(lo, hi)):
            ends = place(rng, grid, word, dirs)
            if ends is None:
                break
            solution += ends
        else:
            for row in grid:
                for i in range(10):
                    row[i] = row[i] or rng.choice("ABCDEFGHIJKLMNOPRSTUVWY")
            return grid, solution


def main():
    rng = random.Random(62)
    for d, rule in enumerate(RULES):
        grids, lines = [], []
        for _ in range(LEVELS):
            grid, solution = level(rng, rule)
            grids.append("$" + "\n".join(",".join(row) for row in grid) + "~\n")
            lines.append(",".join(str(v) for v in [len(solution)] + solution) + "\n")
        with open("tools/packs/raw/%d.txt" % (63488 + d), "w", newline="\n") as f:
            f.write("".join(grids))
        with open("tools/packs/raw/%d.txt" % (63491 + d), "w", newline="\n") as f:
            f.write("".join(lines))


main()
