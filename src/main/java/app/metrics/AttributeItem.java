package app.metrics;

/**
 * A named count: the events of labels that no longer fit in the counter table.
 */
public class AttributeItem {

    private final String name;

    private long count;

    public AttributeItem(String name, long count) {
        this.name = name;
        this.count = count;
    }

    public void increment() {
        count++;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }
}
