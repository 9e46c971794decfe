package encoding;

/** The encoding that an event's payload is written in, known by its name. */
public final class EventEncoding {
    private final String name;

    public EventEncoding(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EventEncoding{name=\"" + name + "\"}";
    }
}
