package unnamed;

import java.util.Vector;

/**
 * Queues the texts for gift recipients, as (phone number, text) pairs, and hands them to a
 * RemoteCallTask on a thread of its own, which sends them to the server.
 */
public final class DataManager {
    private static DataManager instance;
    /**
     * Phones and texts alternate, so the vector always has even length and the server gets them as
     * a=phone&a=text in order.
     */
    private final Vector pairs = new Vector();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public synchronized void add(String phone, String text) {
        pairs.addElement(phone);
        pairs.addElement(text);
    }

    /** Sends every queued pair in one notify request and empties the queue. */
    public synchronized void send() {
        // Copying and clearing happen under the lock, so a pair added meanwhile goes into the next
        // batch. An empty queue still sends a notify with no arguments.
        String[] args = new String[pairs.size()];
        pairs.copyInto(args);
        pairs.removeAllElements();
        RemoteCallTask task = new RemoteCallTask();
        task.httpData = ApiRequest.form("notify", args);
        // The request runs on its own thread, so send returns before the request is made and never
        // sees a failure.
        new Thread(task).start();
    }
}
