package app.model;

/**
 * An int id together with a name and a label.
 */
public final class TaggedValue {
    /**
     * All fields are final and set once by the constructor.
     */
    public final int id;
    public final String name;
    public final String label;

    public TaggedValue(int id, String name, String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }
}
