/*
 * Mutable holder of one item's index, scale, offset and depth, plus a dirty flag that markDirty
 * sets and nothing here clears.
 */
package app.widget;

public class StackItemState {
    private float scale;
    private float offset;
    private float depth;
    private int index;
    private boolean dirty;

    public StackItemState(int index, float scale, float offset, float depth) {
        this.index = index;
        this.scale = scale;
        this.offset = offset;
        this.depth = depth;
    }

    public float getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public StackItemState markDirty() {
        this.dirty = true;
        return this;
    }

    /**
     * The parameter named viewX is stored as depth.
     */
    public void setDepth(float viewX) {
        this.depth = viewX;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
