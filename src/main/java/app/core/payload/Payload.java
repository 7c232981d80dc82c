package app.core.payload;

/**
 * A request body; NetworkRequest sends its content as the entity.
 */
public interface Payload
{
    String getContent();
}
