import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Writes the resource packs p<pack>.rp into src/main/res/raw. Run from the repository root:
 * java tools/packs/BuildPacks.java
 * An id is pack << 10 | entry. A pack is the %RP% magic and the chunks RPHe, VFSO (per entry:
 * media type, image entry of a sprite set, offset, size) and FSLM (the entries' bytes), as
 * unnamed.RpChunk and unnamed.MediaTypeChunk read them. The art is plain placeholder shapes.
 */
public class BuildPacks {
    static final Path IN = Path.of("tools/packs"), OUT = Path.of("src/main/res/raw");
    static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
    // media types as MediaTypeChunk.extensionOf names them
    static final Map<String, Integer> TYPES = Map.of("mid", 0, "wav", 1, "mp3", 2, "ogg", 26, "png", -3,
            "jpg", -4, "utf", -6, "txt", -7);
    static final int RP = -1, AMBER = 0xFFC107, WHITE = 0xFFFFFF;
    // per skin (ocean, desert, forest): light, mid and strong colours
    static final int[][] SKIN = {{0xD6E8F7, 0x8DB8E0, 0x1F5F9F}, {0xF6E7C8, 0xE3BF7A, 0xA0601A},
            {0xDCEFD6, 0x98CC8A, 0x2E7D32}};

    /** One sprite: its picture and the fields of Sprite.loadFrom that are not the region. */
    record Tile(BufferedImage img, int x, int y, int code, int advance, int delay) {
        Tile(BufferedImage img) { this(img, 0, 0, 0, 0, 0); }
    }

    record Entry(int type, byte[] data, byte[] image) {}

    static final TreeMap<Integer, Entry> entries = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        images();
        spriteSets();
        fonts();
        animation();
        strings();
        sounds();
        for (File f : IN.resolve("raw").toFile().listFiles((dir, name) -> name.matches("\\d+\\..+"))) {
            String name = f.getName(), ext = name.substring(name.indexOf('.') + 1);
            put(Integer.parseInt(name.substring(0, name.indexOf('.'))), TYPES.getOrDefault(ext, RP),
                    Files.readAllBytes(f.toPath()), null);
        }
        writePacks();
    }

    // ---- art ----

    static BufferedImage shape(int w, int h, char kind, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        switch (kind) {
            case 'r' -> g.fillRect(0, 0, w, h);
            case 'o' -> g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 2, Math.min(w, h) / 2);
            case 'c' -> g.fillOval(0, 0, w, h);
            case 'u' -> g.fillPolygon(new Polygon(new int[] {0, w / 2, w}, new int[] {h, 0, h}, 3));
            case 'l' -> g.fillPolygon(new Polygon(new int[] {w, 0, w}, new int[] {0, h / 2, h}, 3));
            case 'g' -> { // ring: the game screen's cursor
                g.setStroke(new BasicStroke(3));
                g.drawOval(2, 2, w - 4, h - 4);
            }
        }
        g.dispose();
        return img;
    }

    static void image(int id, int w, int h, char kind, int rgb) throws IOException {
        put(id, TYPES.get("png"), png(shape(w, h, kind, rgb)), null);
    }

    static void images() throws IOException {
        image(1024, 200, 200, 'c', 0xF28C28);              // intro
        image(11264, 240, 160, 'r', 0x1565C0);             // branded splash
        image(54272, 240, 120, 'o', 0x757575);             // logo advisory
        image(11265, 320, 36, 'r', 0x0D47A1);              // overlay over the board
        image(3072, 320, 40, 'r', 0x424242);               // board footer
        image(30722, 480, 800, 'r', 0xFAFAFA);             // GameData.background
        for (int[] icon : new int[][] {{45056, 0x616161}, {45057, AMBER}}) {  // locked / solved level
            BufferedImage img = new BufferedImage(16, 19, BufferedImage.TYPE_INT_ARGB);
            img.createGraphics().drawImage(shape(16, 16, 'c', icon[1]), 0, 3, null);  // lowered to the text
            put(icon[0], TYPES.get("png"), png(img), null);
        }
        // the four tile cells of the board, each GameData.topMargin (77) square
        BufferedImage strip = new BufferedImage(4 * 77, 77, BufferedImage.TYPE_INT_ARGB);
        int[] cells = {0xE53935, 0xFDD835, 0x43A047, 0x1E88E5};
        for (int i = 0; i < 4; i++)
            strip.createGraphics().drawImage(shape(73, 73, 'o', cells[i]), i * 77 + 2, 2, null);
        put(3079, TYPES.get("png"), png(strip), null);
        // left / right board edges per height band (step 10): first id, width, height
        int[][] edges = {{19456, 160, 300}, {13312, 160, 340}, {16384, 180, 380}, {15360, 240, 560}};
        for (int s = 0; s < 3; s++) {
            int[] c = SKIN[s];
            image(3073 + s, 240, 28, 'r', c[1]);           // ribbon
            image(3076 + s, 260, 60, 'o', c[2]);           // header
            image(12288 + s, 200, 100, 'o', c[2]);         // slide
            image(14339 + s, 280, 40, 'o', c[2]);          // title (menu header)
            image(28672 + s, 160, 160, 'o', c[1]);         // theme preview
            image(29702 + s, 320, 190, 'o', mix(c[0], WHITE));  // stats panel
            image(34816 + s, 64, 40, 'r', c[2]);           // bottom bar, tiled
            image(9216 + s, 100, 100, 'c', c[2]);          // exit prompt
            for (int[] e : edges) {
                image(e[0] + s, e[1], e[2], 'o', c[0]);
                image(e[0] + 3 + s, e[1], e[2], 'o', c[0]);
            }
        }
    }

    static int mix(int a, int b) {
        return ((a & 0xFEFEFE) >> 1) + ((b & 0xFEFEFE) >> 1);
    }

    static void spriteSets() throws IOException {
        // side banner per height band (step 10): [0] is the left half of the screen's backdrop
        int[][] banners = {{51200, 160, 480}, {14336, 160, 533}, {50176, 180, 568}, {49152, 240, 854}};
        for (int s = 0; s < 3; s++) {
            int[] c = SKIN[s];
            for (int[] b : banners)
                sprites(b[0] + s, List.of(new Tile(shape(b[1], b[2], 'r', c[0]))));
            sprites(18432 + s, List.of(new Tile(shape(10, 24, 'r', c[1]))));   // board: [0].width
            sprites(59392 + s, arrows(24, 14, c[2]));                           // menu arrows
            sprites(38912 + s, List.of(new Tile(shape(28, 28, 'c', c[2])), new Tile(shape(28, 28, 'c', c[2]))));
            // per size band (step 2): soft keys, cursor, game screen arrows
            sprites(22528 + s, List.of(new Tile(shape(72, 30, 'o', c[0])), new Tile(shape(72, 30, 'o', AMBER))));
            sprites(23552 + s, List.of(new Tile(shape(88, 40, 'o', c[0])), new Tile(shape(88, 40, 'o', AMBER))));
            sprites(35840 + s, List.of(new Tile(shape(28, 28, 'g', c[2])), new Tile(shape(28, 28, 'g', AMBER))));
            sprites(37888 + s, List.of(new Tile(shape(44, 44, 'g', c[2])), new Tile(shape(44, 44, 'g', AMBER))));
            sprites(56320 + s, arrows(20, 12, c[2]));
            sprites(60416 + s, arrows(30, 18, c[2]));
        }
        // menu rows per size band: per skin left cap, middle, right cap, then the focused three
        for (int band = 0; band < 2; band++) {
            int h = band == 0 ? 24 : 36;
            List<Tile> rows = new ArrayList<>();
            for (int[] c : SKIN)
                for (int colour : new int[] {c[1], c[2]}) {
                    rows.add(new Tile(shape(12, h, 'o', colour)));
                    rows.add(new Tile(shape(8, h, 'r', colour)));
                    rows.add(new Tile(shape(12, h, 'o', colour)));
                }
            sprites(57344 + band, rows);
        }
        List<Tile> icons = new ArrayList<>();
        for (int colour : new int[] {0xE53935, 0x1E88E5, 0x43A047, AMBER})
            icons.add(new Tile(shape(20, 20, 'c', colour)));
        sprites(58368, icons);
        sprites(30720, List.of(new Tile(shape(16, 16, 'r', 0x9E9E9E))));
    }

    // [0] up, [1] up focused, [2] left, [3] left focused
    static List<Tile> arrows(int w, int h, int rgb) {
        return List.of(new Tile(shape(w, h, 'u', rgb)), new Tile(shape(w, h, 'u', AMBER)),
                new Tile(shape(h, w, 'l', rgb)), new Tile(shape(h, w, 'l', AMBER)));
    }

    /** 2049: four frames for the animator; 2048: one endless sequence showing them in turn. */
    static void animation() throws IOException {
        List<Tile> frames = new ArrayList<>();
        for (int colour : new int[] {0xE53935, 0xFB8C00, 0xFDD835, 0x43A047})
            frames.add(new Tile(shape(24, 24, 'c', colour)));
        sprites(2049, frames);
        // the layout FontData.load reads: values < 255 fit one byte
        byte[] t = {0, 0, 1, /* sequence 0: 4 frames, loops -1 (ever) */ 4, -1,
                /* per frame: timing, drawing, dx, dy */ 0, 0, 0, 0, 0, 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0,
                /* 4 drawings of one part */ 0, 4, 1, 1, 1, 1, /* part flags */ 0,
                /* per part: sprite, dx, dy */ 0, 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0,
                /* no letters */ 0, 0, 0, 0, /* one duration, ms */ 0, 1, (byte) 150};
        put(2048, RP, t, null);
    }

    // ---- glyph sets ----

    static void fonts() throws Exception {
        Font bold = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSans-Bold.ttf"));
        Font plain = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSans.ttf"));
        glyphs(17408, bold.deriveFont(15f), 0x14213D, 52224, 0x6A1B9A);   // menu rows; prompts
        glyphs(17409, bold.deriveFont(15f), WHITE, 0, 0);                 // focused row
        glyphs(25600, bold.deriveFont(14f), 0x8B1A1A, 0, 0);              // headers, soft keys
        glyphs(26624, plain.deriveFont(14f), 0x000000, 26626, 0x00514A);  // texts; stats values
        glyphs(40960, bold.deriveFont(18f), 0x14213D, 0, 0);              // game screen letters
        glyphs(47104, plain.deriveFont(13f), 0x000000, 0, 0);             // game screen words
    }

    /** Printable ASCII in TextRenderer's layout; maskId (if not 0) gets the same sheet in maskRgb. */
    static void glyphs(int id, Font font, int rgb, int maskId, int maskRgb) throws IOException {
        FontMetrics m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        int height = m.getAscent() + m.getDescent();
        // frameDelay of [0] the height, [1] the ascent, [2] an unknown char's advance; [3] 0: plain
        // codes, [6] 0: no kerning
        int[] meta = {height, m.getAscent(), m.charWidth('?'), 0, 0, 0, 0};
        List<Tile> tiles = new ArrayList<>(), masks = new ArrayList<>();
        for (char c = ' '; c <= '~'; c++) {
            int i = c - ' ', advance = m.charWidth(c);
            tiles.add(new Tile(glyph(font, c, advance, height, m.getAscent(), rgb), 0, 0, c, advance, i < 7 ? meta[i] : 0));
            masks.add(new Tile(glyph(font, c, advance, height, m.getAscent(), maskRgb)));
        }
        sprites(id, tiles);
        if (maskId != 0)
            put(maskId, TYPES.get("png"), png(sheet(masks)), null);
    }

    static BufferedImage glyph(Font font, char c, int w, int h, int ascent, int rgb) {
        BufferedImage img = new BufferedImage(Math.max(w, 1), h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(new Color(rgb));
        g.drawString(String.valueOf(c), 0, ascent);
        g.dispose();
        return img;
    }

    // ---- sprite sets: a count, then the 10 shorts of Sprite.loadFrom per sprite ----

    static BufferedImage sheet(List<Tile> tiles) {
        int w = 0, h = 1;
        for (Tile t : tiles) {
            w += t.img.getWidth();
            h = Math.max(h, t.img.getHeight());
        }
        BufferedImage sheet = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        for (int x = 0, i = 0; i < tiles.size(); x += tiles.get(i++).img.getWidth())
            g.drawImage(tiles.get(i).img, x, 0, null);
        return sheet;
    }

    static void sprites(int id, List<Tile> tiles) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(tiles.size());
        int regionX = 0;
        for (Tile t : tiles) {
            int w = t.img.getWidth(), h = t.img.getHeight();
            for (int v : new int[] {t.x, t.y, regionX, 0, w, h, t.code, 0, t.advance, t.delay})
                out.writeShort(v);
            regionX += w;
        }
        put(id, RP, bytes.toByteArray(), png(sheet(tiles)));
    }

    // ---- text and sound ----

    /** 5120: a 16-bit count, then per string a 16-bit length and its UTF-8 bytes. */
    static void strings() throws IOException {
        List<String> lines = Files.readAllLines(IN.resolve("strings.txt"), StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(lines.size());
        for (String line : lines) {
            byte[] text = line.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
            out.writeShort(text.length);
            out.write(text);
        }
        put(5120, TYPES.get("utf"), bytes.toByteArray(), null);
    }

    static void sounds() throws IOException {
        put(7168, TYPES.get("wav"), wav(523, 659, 784, 1047), null);   // slot 0: music
        put(6144, TYPES.get("wav"), wav(784, 523), null);
        put(41984, TYPES.get("wav"), wav(880), null);
        put(44032, TYPES.get("wav"), wav(440), null);
        put(43008, TYPES.get("wav"), wav(660), null);
    }

    /** 0.15 s of sine per note, 16-bit mono PCM at 22050 Hz. */
    static byte[] wav(int... notes) throws IOException {
        int rate = 22050, per = rate * 15 / 100, n = per * notes.length;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + 2 * n));
        out.writeBytes("WAVEfmt ");
        for (int v : new int[] {16, 1 << 16 | 1, rate, rate * 2, 16 << 16 | 2})
            out.writeInt(Integer.reverseBytes(v));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(2 * n));
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i % per, per - i % per) / 200.0);
            int v = (int) (8000 * fade * Math.sin(2 * Math.PI * notes[i / per] * i / rate));
            out.writeShort(Short.reverseBytes((short) v));
        }
        return bytes.toByteArray();
    }

    // ---- packs ----

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    static void put(int id, int type, byte[] data, byte[] image) {
        if (entries.put(id, new Entry(type, data, image)) != null)
            throw new IllegalStateException("id " + id + " given twice");
    }

    static void writePacks() throws IOException {
        for (File f : OUT.toFile().listFiles((dir, name) -> name.matches("p\\d+\\.rp")))
            f.delete();
        TreeMap<Integer, List<Integer>> packs = new TreeMap<>();
        for (int id : entries.keySet())
            packs.computeIfAbsent(id >> 10, p -> new ArrayList<>()).add(id & 1023);
        for (var pack : packs.entrySet()) {
            // a sprite set's image takes the next free entry of its pack
            TreeMap<Integer, Entry> list = new TreeMap<>();
            TreeMap<Integer, Integer> imageOf = new TreeMap<>();
            for (int entry : pack.getValue())
                list.put(entry, entries.get(pack.getKey() << 10 | entry));
            for (int entry : pack.getValue()) {
                Entry e = list.get(entry);
                if (e.image != null) {
                    imageOf.put(entry, list.lastKey() + 1);
                    list.put(list.lastKey() + 1, new Entry(TYPES.get("png"), e.image, null));
                }
            }
            ByteArrayOutputStream table = new ByteArrayOutputStream(), content = new ByteArrayOutputStream();
            DataOutputStream t = new DataOutputStream(table);
            t.writeInt(0);
            t.writeInt(list.lastKey() + 1);
            for (int entry = 0; entry <= list.lastKey(); entry++) {
                Entry e = list.getOrDefault(entry, new Entry(RP, new byte[0], null));
                t.writeByte(e.type);
                t.writeByte(0);
                t.writeChar(imageOf.getOrDefault(entry, entry));
                t.writeInt(content.size());
                t.writeInt(e.data.length);
                content.write(e.data);
            }
            DataOutputStream out = new DataOutputStream(Files.newOutputStream(OUT.resolve("p" + pack.getKey() + ".rp")));
            out.writeBytes("%RP%");
            chunk(out, "RPHe", new byte[] {0, 0, 0, 1, 0, 0, (byte) (pack.getKey() >> 8), pack.getKey().byteValue()});
            chunk(out, "VFSO", table.toByteArray());
            chunk(out, "FSLM", content.toByteArray());
            out.close();
        }
        System.out.println(entries.size() + " resources in " + packs.size() + " packs written to " + OUT);
    }

    static void chunk(DataOutputStream out, String id, byte[] payload) throws IOException {
        out.writeBytes(id);
        out.writeInt(payload.length);
        out.writeInt(0);
        out.write(payload);
    }
}
