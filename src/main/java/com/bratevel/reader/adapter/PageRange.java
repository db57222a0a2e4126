/*
 * Models an inclusive integer range from start to end, giving its size, the label at an index and
 * the digit width needed for labels.
 */
package com.bratevel.reader.adapter;

/**
 * 页码范围设置类，包括：页码个数、某页页码、页码宽度
 *
 */
public final class PageRange {
    private int end;
    private int start;

    public PageRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * 获得页码个数
     */
    public final int size() {
        // Both ends count: start 1, end 10 gives 10.
        return (this.end - this.start) + 1;
    }

    /**
     * 获得某页的页码
     */
    public final String getPageLabel(int itemIndex) {
        // An index outside 0..size()-1 gives null; start 5 with index 2 gives "7".
        return (itemIndex < 0 || itemIndex >= size()) ? null : Integer.toString(this.start + itemIndex);
    }

    public final int getLabelWidth() {
        // With start -12 and end 5, the larger absolute value 12 has 2 digits, and a negative
        // start adds 1 for the sign, giving 3.
        int len = Integer.toString(Math.max(Math.abs(this.end), Math.abs(this.start))).length();
        return this.start < 0 ? len + 1 : len;
    }
}
