/*
 * Stand-in for the gateway framework (kd.ebg.egf): one page of a query's rows, with the count of all rows.
 */
package kd.ebg.egf.common.model.data;

import java.util.List;

public class Page<T> {

    private final List<T> content;

    private final long totalElements;

    private int number;

    private int size;

    public Page(List<T> content, long totalElements) {
        this.content = content;
        this.totalElements = totalElements;
    }

    /**
     * Page number (from 1) of that size.
     */
    public Page(List<T> content, long totalElements, int number, int size) {
        this(content, totalElements);
        this.number = number;
        this.size = size;
    }

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }

    public boolean isLast() {
        return (long) number * size >= totalElements;
    }
}
