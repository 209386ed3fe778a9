/*
 * Loads a binary sprite file holding source regions of an image sheet, part lists that place those
 * regions, and frames that name which part list to show at each step, then animates and draws it.
 * load fills the three tables, update advances the step index of the current frame by per-step
 * durations, and paint draws each part of the current step, remapping positions and transforms by
 * the frame's transform when it is non-zero. Nothing is drawn unless load completed with a
 * non-null image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteX {

    /**
     * One int array per part list: slot 0 is the array length, 1 the part count, 2 and 3 the
     * counts of the two later record groups, 4 to 7 four header ints, then four ints per part
     * (region index, x offset, y offset, transform), four per record of the second group and two
     * per record of the third.
     */
    private int[][] spriteParts;
    private int spritePartsCount;
    /**
     * Each row is a source rectangle in the image sheet as x, y, width, height.
     */
    private int[][] regions;
    private int regionCount;
    int subIndex;
    /**
     * One int array per frame: slot 0 is the length, 1 the step count, 2 the animation flag, 3 the
     * transform, then a pair of part list index and duration in milliseconds per step when
     * animated, or a bare part list index per step otherwise.
     */
    private int[][] frames;
    private int frameCount;
    private int currentFrame;
    Image image;
    private boolean loaded;
    private long lastTickTime;
    private boolean tickStarted;
    boolean finished = false;
    /**
     * Indexed as mirrorTable[part transform][frame transform] in paint to give the single
     * transform that applies both; row 0 and column 0 pass the other value through unchanged.
     */
    private static int[][] mirrorTable = {
        {
            0, 1, 2, 3, 4, 5, 6, 7
        }, {
            1, 0, 3, 2, 5, 4, 7, 6
        }, {
            2, 3, 0, 1, 6, 7, 4, 5
        }, {
            3, 2, 1, 0, 7, 6, 5, 4
        }, {
            4, 6, 5, 7, 0, 2, 1, 3
        }, {
            5, 7, 4, 6, 1, 3, 0, 2
        }, {
            6, 4, 7, 5, 2, 0, 3, 1
        }, {
            7, 5, 6, 4, 3, 1, 2, 0
        }
    };

    /**
     * Counts step advances in update, wrapping to 0 once it passes 50; finished is set when it
     * equals the frame's step count.
     */
    int loopCount = 0;

    static {
        int XY[][] = {{6, 5, 2, 1}, {7, 4, 3, 0}, {4, 7, 0, 3}, {5, 6, 1, 2}, {1, 2, 5, 6}, {0, 3, 4, 7}, {3, 0, 7, 4}, {2, 1, 6, 5}};
    }

    private static final int FRAME_ANIMATED = 1;

    /**
     * If the image lookup throws, img stays null; load still parses the data but then throws on
     * the null sheet, so loaded stays false and paint draws nothing.
     */
    public SpriteX(String dataPath, String imagePath) {
        Image img = null;
        try {
            img = MainCanvas.getCachedImage(imagePath);
        } catch (Exception e) {
            System.out.println("can't load spx image\n");
        }
        load(dataPath, img);
    }

    private void load(String dataPath, Image sheet) {
        InputStream sprStream = null;
        try {

            // The stream must start with the int 0x53505258, then version byte 0x21, then byte
            // 0x01; a mismatch or a missing resource throws and is caught below, leaving the
            // sprite unloaded.
            sprStream = getClass().getResourceAsStream(dataPath);
            DataInputStream stream = new DataInputStream(sprStream);

            int id = stream.readInt();
            if (id != 0x53505258 /* 'SPRX' */) {
                throw new Exception("invalid SpriteX format\n");
            }

            int version = stream.readByte();
            if (version != 0x21) {
                throw new Exception("version no matching\n");
            }

            int byteSequence = stream.readByte();
            if (byteSequence != 0x01) {
                throw new Exception("byte sequence error\n");
            }

            regionCount = stream.readInt();
            regions = new int[regionCount][4];
            for (int i = 0; i < regionCount; i++) {
                regions[i][0] = stream.readInt();
                regions[i][1] = stream.readInt();
                regions[i][2] = stream.readInt();
                regions[i][3] = stream.readInt();
            }

            spritePartsCount = stream.readInt();
            spriteParts = new int[spritePartsCount][];
            for (int i = 0; i < spritePartsCount; i++) {
                int partCount = stream.readInt();
                int xCoordCount = stream.readInt();
                int yCoordCount = stream.readInt();
                // Room for the eight header slots plus the three record groups: for 2 parts, 1
                // second-group record and 3 third-group records that is 8 + 8 + 4 + 6 = 26 ints.
                int arraySize = 8 + partCount * 4 + xCoordCount * 4 + yCoordCount * 2;
                spriteParts[i] = new int[arraySize];

                spriteParts[i][0] = arraySize;
                spriteParts[i][1] = partCount;
                spriteParts[i][2] = xCoordCount;
                spriteParts[i][3] = yCoordCount;
                spriteParts[i][4] = stream.readInt();
                spriteParts[i][5] = stream.readInt();
                spriteParts[i][6] = stream.readInt();
                spriteParts[i][7] = stream.readInt();

                int offset = 8;
                for (int k = 0; k < partCount; k++) {
                    spriteParts[i][offset + 0] = stream.readInt();
                    spriteParts[i][offset + 1] = stream.readInt();
                    spriteParts[i][offset + 2] = stream.readInt();
                    spriteParts[i][offset + 3] = stream.readInt();
                    offset += 4;
                }

                for (int k = 0; k < xCoordCount; k++) {
                    spriteParts[i][offset + 0] = stream.readInt();
                    spriteParts[i][offset + 1] = stream.readInt();
                    spriteParts[i][offset + 2] = stream.readInt();
                    spriteParts[i][offset + 3] = stream.readInt();
                    offset += 4;
                }

                for (int k = 0; k < yCoordCount; k++) {
                    spriteParts[i][offset + 0] = stream.readInt();
                    spriteParts[i][offset + 1] = stream.readInt();
                    offset += 2;
                }
            }

            frameCount = stream.readInt();
            frames = new int[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                int size = stream.readInt();
                int animFlag = stream.readByte();

                int arraySize = 0;
                if (animFlag == FRAME_ANIMATED) {
                    // An animated frame with 3 steps needs 4 + 6 = 10 slots, a static one 4 + 3 =
                    // 7.
                    arraySize = 4 + 2 * size;
                } else {
                    arraySize = 4 + size;
                }
                frames[i] = new int[arraySize];

                frames[i][0] = arraySize;
                frames[i][1] = size;
                frames[i][2] = animFlag;
                frames[i][3] = stream.readInt();

                int offset = 4;
                if (animFlag == FRAME_ANIMATED) {
                    for (int k = 0; k < size; k++) {
                        frames[i][offset] = stream.readInt();
                        frames[i][offset + 1] = stream.readInt();
                        offset += 2;
                    }
                } else {
                    for (int k = 0; k < size; k++) {
                        frames[i][offset] = stream.readInt();
                        offset++;
                    }
                }
            }

            // The sheet check comes after parsing, so a null image still reads and validates all
            // the data before failing.
            if (sheet == null) {
                throw new NullPointerException();
            }
            image = sheet;
            loaded = true;

            // On success the stream is closed here; on any exception the catch closes it instead.
            sprStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (sprStream != null) {
                    sprStream.close();
                }
            } catch (Exception closeFailed) {
            }
        }
    }

    public final void reset(int index) {
        if (1 >= frameCount) {
            throw new IndexOutOfBoundsException();
        }
        currentFrame = 1;
        subIndex = 0;
        tickStarted = false;
        loopCount = 0;
        finished = false;
    }

    public final void setPose(int index) {
        if (13 >= getStepCount()) {
            throw new IndexOutOfBoundsException();
        } else {
            subIndex = 13;
            tickStarted = false;
        }
    }

    /**
     * Works from wall-clock time: after a step change the next call records the start, and once
     * the current step's duration has elapsed the step advances, wrapping modulo the step count.
     * For a static frame the step never changes, but finished is still recomputed. With 4 animated
     * steps, the fourth advance makes loopCount 4 and finished true, and the fifth makes it false
     * again.
     */
    public final void update() {
        long now = System.currentTimeMillis();

        if (isAnimated()) {
            if (!tickStarted) {
                tickStarted = true;
                lastTickTime = now;
            }
            // The duration is the second int of the step's pair, at 4 + 2*subIndex + 1; for step 2
            // that is slot 9.
            int duration = frames[currentFrame][4 + (subIndex << 1) + 1];
            if (now - lastTickTime >= duration) {
                loopCount++;
                if (loopCount > 50) {
                    loopCount = 0;
                }
                subIndex = (subIndex + 1) % getStepCount();
                tickStarted = false;
                lastTickTime = now;
            }
        }

        if (loopCount == getStepCount()) {
            finished = true;
        } else {
            finished = false;
        }

    }

    /**
     * Animated frames store pairs, so step 2 reads slot 8; static frames store single entries, so
     * step 2 reads slot 6.
     */
    private int getSpritePartsIndex() {
        if (isAnimated()) {
            return frames[currentFrame][4 + (subIndex << 1)];
        }
        return frames[currentFrame][4 + subIndex];
    }

    private int getStepCount() {
        return frames[currentFrame][1];
    }

    private boolean isAnimated() {
        return frames[currentFrame][2] == FRAME_ANIMATED;
    }

    /**
     * Edges are inclusive, so rectangles that only touch count as overlapping: with y1 = 0, h1 =
     * 10 and y0 = 10 the vertical test passes.
     */
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x0, int y0, int w0, int h0) {
        if (y0 + h0 < y1 || y0 > y1 + h1) {
            return false;
        }
        return x0 + w0 >= x1 && x0 <= x1 + w1;
    }

    /**
     * The clip rectangle is read once and used to skip parts wholly outside it. Anchor 20 is
     * Graphics.TOP | Graphics.LEFT, so part coordinates are top-left corners.
     */
    public final void paint(Graphics g, int x, int y) {
        if (g == null) {
            throw new NullPointerException();
        }

        if (loaded) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();

            int trans;
            // Transform 0 draws each part at its stored offset with its own transform, with no
            // remapping.
            if ((trans = frames[currentFrame][3]) == 0) {
                int index = getSpritePartsIndex();
                int partCount = spriteParts[index][1];
                int partDataOffset = 8;
                for (int i = 0; i < partCount; i++) {
                    int regionIndex = spriteParts[index][partDataOffset + 0];
                    int partcoordX = spriteParts[index][partDataOffset + 1] + x;
                    int partcoordY = spriteParts[index][partDataOffset + 2] + y;
                    int flags = spriteParts[index][partDataOffset + 3];

                    int drawX = regions[regionIndex][0];
                    int drawY = regions[regionIndex][1];
                    int drawW = regions[regionIndex][2];
                    int drawH = regions[regionIndex][3];
                    if (overlaps(partcoordX, partcoordY, drawW, drawH, clipX, clipY, clipW, clipH) && image != null) {
                        drawRegionPart(g, image, drawX, drawY, drawW, drawH, flags, partcoordX, partcoordY, 20);

                    }
                    partDataOffset += 4;
                }
                return;
            }

            int index = getSpritePartsIndex();
            int partCount = spriteParts[index][1];
            int partDataOffset = 8;
            for (int i = 0; i < partCount; i++) {
                int regionIndex = spriteParts[index][partDataOffset + 0];
                int partcoordX = spriteParts[index][partDataOffset + 1] + x;
                int partcoordY = spriteParts[index][partDataOffset + 2] + y;
                int flags = spriteParts[index][partDataOffset + 3];

                int drawX = regions[regionIndex][0];
                int drawY = regions[regionIndex][1];
                int drawW = regions[regionIndex][2];
                int drawH = regions[regionIndex][3];

                // These are the negated part offsets, used to reflect or rotate the part's
                // rectangle about (x, y). For transform 2 with offset 5 and width 10, xcoord is
                // -5, so partcoordX becomes x - 15, moving the span x+5..x+15 to x-15..x-5.
                int xcoord = x - partcoordX;
                int ycoord = y - partcoordY;

                int transFlags = mirrorTable[flags][trans];

                // mirror/rotate the part's screen position around the sprite origin
                switch (trans) {
                    case 1: {
                        partcoordY = y - (drawH - ycoord);
                        break;
                    }
                    case 2: {
                        partcoordX = x - (drawW - xcoord);
                        break;
                    }
                    case 3: {
                        partcoordX = x - (drawW - xcoord);
                        partcoordY = y - (drawH - ycoord);
                        break;
                    }
                    case 4: {
                        partcoordX = x - ycoord;
                        partcoordY = y - xcoord;
                        break;
                    }
                    case 5: {
                        partcoordX = x - (drawH - ycoord);
                        partcoordY = y - xcoord;
                        break;
                    }
                    case 6: {
                        partcoordX = x - ycoord;
                        partcoordY = y - (drawW - xcoord);
                        break;
                    }
                    case 7: {
                        partcoordX = x - (drawH - ycoord);
                        partcoordY = y - (drawW - xcoord);
                    }
                }

                // Transforms 4 to 7 swap width and height on screen, so the clip test uses the
                // swapped size.
                if (overlaps(partcoordX, partcoordY, trans < 4 ? drawW : drawH, trans < 4 ? drawH : drawW, clipX, clipY, clipW, clipH) && image != null) {
                    drawRegionPart(g, image, drawX, drawY, drawW, drawH, transFlags, partcoordX, partcoordY, 20);
                }
                partDataOffset += 4;
            }
        }
    }

    /**
     * Forwards to Graphics.drawRegion with top-left anchoring.
     */
    private static void drawRegionPart(Graphics g, Image sheet, int drawX, int drawY, int drawW, int drawH, int flags, int partcoordX, int partcoordY, int anchor) {
        g.drawRegion(sheet, drawX, drawY, drawW, drawH, flags, partcoordX, partcoordY, 20);
    }
}
