package unnamed;

/**
 * Hears the events of the widgets it is set on.
 */
public interface EventHandler
{
    /** Returns true when the event was handled. */
    boolean handleEvent(UiEvent event);
}
