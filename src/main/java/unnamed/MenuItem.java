/*
 * Plain public record of text, column, row, flag, value and extra; the full constructor leaves
 * extra at zero and narrows flag to a byte, so 200 becomes -56.
 */
package unnamed;

public final class MenuItem {
    public String text = null;
    public int column = 0;
    public int row = 0;
    public byte flag = 0;
    public int value = 0;
    public int extra = 0;

    public MenuItem() {
    }

    public MenuItem(final String text, final int column, final int row,
                    final int flag, final int value) {
        this.text = text;
        this.column = column;
        this.row = row;
        this.flag = (byte) flag;
        this.value = value;
    }
}
