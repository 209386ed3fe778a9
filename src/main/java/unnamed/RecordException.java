package unnamed;

/**
 * Thrown by JsonResponse and JsonArray when a reply is not the JSON they read, or a record is
 * asked for past the end of a list.
 */
public class RecordException extends RuntimeException {
    /**
     * It is unchecked, so code reading a reply need not declare it.
     */
    public RecordException(String message) {
        super(message);
    }
}
