/*
 * Stand-in for the gateway framework (kd.ebg.egf): one page of a query's rows, with the count of all rows.
 */
package kd.ebg.egf.common.model.data;

import java.util.List;

public class Page<T> {

    private final List<T> content;

    private final long totalElements;

    public Page(List<T> content, long totalElements) {
        this.content = content;
        this.totalElements = totalElements;
    }

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
