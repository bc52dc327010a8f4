/*
 * Base for one field drawn into a board row, holding its label, size, offset, position, value and
 * owning board; subclasses add their actors in draw.
 */
package app.scene2;

public abstract class BoardItem<T> {

    protected float offset;
    protected float size;
    public String label;
    public float x;
    public float y;
    public T value;
    public ScrollListScene owner;

    public BoardItem(String label, float size, float offset) {
        this.label = label;
        this.offset = offset;
        this.size = size;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public BoardItem(String label, float size) {
        this(label, size, 0);
    }

    /**
     * BoardSlotView.playEffects calls this with item.x, item.y minus 10, half the row height and
     * the board's zoomScale.
     */
    public abstract void draw(BoardSlotView slot, float x, float y, float z, float sca);
}
