package unnamed;

/**
 * What a widget tells its handler: the widget and the kind of event (1: it was chosen).
 */
public final class UiEvent
{
    private final Object source;
    private final int type;

    public UiEvent(final Object source, final int type) {
        this.source = source;
        this.type = type;
    }

    public final Object getSource() {
        return this.source;
    }

    public final int getType() {
        return this.type;
    }
}
