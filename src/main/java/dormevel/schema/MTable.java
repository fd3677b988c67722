/*
 * Sizes each row to its cells' greatest ascent and descent and each column to its widest cell,
 * then centres every cell in its column and sets it on its row's baseline, two x-heights between
 * columns and one between rows. Rows are given their place and measures here too. The baseline
 * lies half an x-height below the table's middle.
 */
package dormevel.schema;

/**
 * mtable: rows of cells in a grid, columns as wide as their widest cell, rows as tall as their
 * tallest, the whole centred on the math axis.
 */
public class MTable extends Box {

    public MTable() {
    }

    public MTable(Box parent) {
        super(parent);
    }

    public void size() {
        setfont(depth);
        int colgap = 2 * xheight;
        int rowgap = xheight;
        int nr = children.size();
        int nc = 0;
        for (int r = 0; r < nr; r++) {
            // Rows may differ in length; the column count is the longest row's, and shorter rows
            // leave their last columns empty.
            nc = Math.max(nc, getChild(r).children.size());
        }
        int[] cw = new int[nc];
        int[] ra = new int[nr];
        int[] rd = new int[nr];
        for (int r = 0; r < nr; r++) {
            Box row = getChild(r);
            for (int c = 0; c < row.children.size(); c++) {
                Box cell = row.getChild(c);
                cw[c] = Math.max(cw[c], cell.width);
                ra[r] = Math.max(ra[r], cell.ascent);
                rd[r] = Math.max(rd[r], cell.descent);
            }
        }
        width = 0;
        for (int c = 0; c < nc; c++) {
            width += cw[c] + (c > 0 ? colgap : 0);
        }
        int y = 0;
        for (int r = 0; r < nr; r++) {
            Box row = getChild(r);
            int x = 0;
            for (int c = 0; c < row.children.size(); c++) {
                Box cell = row.getChild(c);
                cell.left = x + (cw[c] - cell.width) / 2;
                cell.top = ra[r] - cell.ascent;
                x += cw[c] + colgap;
            }
            row.left = 0;
            row.top = y;
            row.width = width;
            row.ascent = ra[r];
            row.descent = rd[r];
            row.height = ra[r] + rd[r];
            y += row.height + rowgap;
        }
        // The loop adds a gap after every row, so the last one is taken back; a table with no rows
        // has height 0.
        height = nr > 0 ? y - rowgap : 0;
        ascent = height / 2 + xheight / 2;
        descent = height - ascent;
    }

    public String make_tag() {
        return "mtable";
    }
}
