/*
 * Declares the API of a sprite drawn from an Image. It covers constructors, frame selection and
 * sequencing, transforms, positioning, reference-pixel placement, collision tests and painting.
 * Fields hold frame size and lookup tables, the frame sequence and its index, the collision box,
 * the transform, the reference pixel and an animation tick. In the code shown, every method body
 * is empty or returns a fixed 0 or false. These methods therefore write no field: every getter
 * reports 0, every collision test reports false, and paint draws nothing.
 */
package solterix.javax.microedition.lcdui.game;

import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;

public class Sprite{

    public Sprite(Image image) {
    }

    public Sprite(Image image, int i, int i2) {
    }

    public Sprite(Sprite sprite) {
    }

    private boolean rectanglesOverlap(int i, int xa, int wa, int ha, int i2,
        int xb, int wb, int hb) {
        return false;
    }

    private static boolean pixelsOverlap(int x0, int y0, int x1, int y1,
        Image img0, int frame0, Image img1, int frame1, int ol_w, int ol_h) {
        return false;
    }

    private int mapFrameIndex(int index, int x, int y, int z) {
        return 0;
    }

    private void paintFrame(Image g, int l, int f, boolean f2D) {

    }

    private int transformCoordinate(int h, int wa, int ha, int xa) {
        return 0;
    }

    private void applyTransform(int transfrom) {

    }

    private void setSequenceIndex(int index) {

    }

    private void updateCollisionBox() {

    }

    public int getFrame() {
        return 0;
    }

    int frameIndexFor(int s, int i, int c) {
        return 0;
    }

    public void setFrame(int i) {

    }

    public void move(int i, int i2) {

    }

    public void defineCollisionRectangle(int i, int i2, int i3,
        int i4) {

    }

    final public void paint(Graphics graphics) {

    }

    public void setImage(Image image, int i, int i2) {

    }

    public void setFrameSequence(int[] i) {

    }

    /**
     * Reports false for any image, position and pixel-level flag.
     */
    final public boolean collidesWith(Image arg0, int c, int arg2,
        boolean src) {
        return false;
    }

    /**
     * Reports false for any sprite, including this one, whether or not pixel-level testing is
     * asked for.
     */
    final public boolean collidesWith(Sprite sprite, boolean src) {
        return false;
    }

    public int getFrameCount() {
        return 0;
    }

    int lookupFrameIndex(int s, int i, int i2) {
        return 0;
    }

    public void setTransform(int t) {

    }

    public void setRefPixelPosition(int i, int i2) {

    }

    final public int getFrameSequenceLength() {
        return 0;
    }

    public void setPosition(int i, int i2) {

    }

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public void nextFrame() {

    }

    public void prevFrame() {

    }

    /**
     * The eight transform codes are distinct and together cover 0 through 7, so a code can index
     * an eight-entry table directly.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT90 = 7;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;
    private static final int ANCHOR_LEFT = 4;
    private static final int ANCHOR_VCENTER = 2;
    private static final int ANCHOR_HCENTER = 1;
    /**
     * This value is 0xFF000000 as an int, so ANDing it with a 32-bit pixel keeps only the top 8
     * bits.
     */
    private static final int OPAQUE_MASK = -16777216;
    private int currentFrame;

    int x;

    int y;
    int frameCount; 
    int frameWidth;
    int frameHeight;
    int[] frameLookup; 
    int[] frameOffsets;
    
    int[] frameSequence;
    int collisionX;
    int collisionY;
    int collisionWidth;
    int collisionHeight;
    
    Image image;
    int sequenceIndex;
    int transform;
    
    private boolean visible; 
    int refPixelX;
    int refPixelY;
    int animationTick;
}
