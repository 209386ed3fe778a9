/*
 * Turns each lottery server call into query text and sends it. form writes fn=<name> followed by
 * one a=<value> pair per argument, in the order given, percent-encoding the UTF-8 bytes of each
 * value. call hands that text to a new ConnectionClient, which puts the server address in front
 * and returns the reply text. Each public method only fixes the call name and the argument order,
 * so the server reads the arguments by position, not by name. Replies come back unparsed, and any
 * IOException from the connection passes straight to the caller.
 */
package unnamed;

import java.io.IOException;

/**
 * The lottery server's calls. Each sends its name and its arguments, in order, through a
 * ConnectionClient and returns the reply text.
 */
public final class ApiRequest {

    /** The request data for call fn with args: fn=name&a=arg0&a=arg1..., UTF-8 percent-encoded. */
    static String form(String fn, String[] args) {
        // The call name is appended as it is; only the argument values go through the byte
        // escaping below.
        StringBuffer data = new StringBuffer("fn=").append(fn);
        for (int i = 0; i < args.length; i++) {
            data.append("&a=");
            byte[] bytes;
            try {
                // String.valueOf turns a null argument into the four letters null, so a missing
                // value is sent as that text rather than left out.
                bytes = String.valueOf(args[i]).getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // Reached only when the platform lacks UTF-8; the default charset is used then, so
                // non-ASCII text may come out as different bytes.
                bytes = String.valueOf(args[i]).getBytes();
            }
            for (int j = 0; j < bytes.length; j++) {
                // Java bytes are signed, and the mask keeps b in 0 to 255: byte -28 becomes 228
                // (0xE4), so b >> 4 below is a valid hex digit index and never negative.
                int b = bytes[j] & 0xff;
                // Letters, digits, hyphen, dot and underscore pass through; everything else,
                // including space and every byte of a multibyte character, is escaped.
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '.' || b == '_') {
                    data.append((char) b);
                } else {
                    // High nibble first, then low nibble: a space (32) gives %20, so form("login",
                    // {"a b", "x"}) returns fn=login&a=a%20b&a=x.
                    data.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        }
        return data.toString();
    }

    private static String call(String fn, String[] args) throws IOException {
        // A new client for each call; the cookie is kept in static fields of ConnectionClient, so
        // it carries over from one call to the next.
        ConnectionClient connection = new ConnectionClient();
        // prepare puts the server address and a question mark in front of the data; send performs
        // the request and returns the reply text.
        return connection.send(connection.prepare(form(fn, args)));
    }

    public static String login(String phone, String password) throws IOException {
        return call("login", new String[] {phone, password});
    }

    public static String register(String phone, String password, String idNumber) throws IOException {
        return call("register", new String[] {phone, password, idNumber});
    }

    public static String fetchNews() throws IOException {
        // An empty argument array yields just fn=fetchNews, with no a= pairs.
        return call("fetchNews", new String[0]);
    }

    /** The version record ("N7370") or a game's current issue (its F-code). */
    public static String request(String code) throws IOException {
        return call("request", new String[] {code});
    }

    public static String queryBatch(String gameCode) throws IOException {
        return call("queryBatch", new String[] {gameCode});
    }

    public static String fetchIssueInfo(String gameCode) throws IOException {
        return call("fetchIssueInfo", new String[] {gameCode});
    }

    public static String fetchAnalysis() throws IOException {
        return call("fetchAnalysis", new String[0]);
    }

    public static String queryAccount(String phone, String session) throws IOException {
        return call("queryAccount", new String[] {phone, session});
    }

    public static String queryRecords(String session) throws IOException {
        return call("queryRecords", new String[] {session});
    }

    public static String queryBetDetails(String session) throws IOException {
        return call("queryBetDetails", new String[] {session});
    }

    public static String queryTaggedDetails(String phone, String startDate, String endDate, String session, String tab) throws IOException {
        return call("queryTaggedDetails", new String[] {phone, startDate, endDate, session, tab});
    }

    public static String queryPrimaryList(String session) throws IOException {
        return call("queryPrimaryList", new String[] {session});
    }

    public static String querySecondaryList(String session) throws IOException {
        return call("querySecondaryList", new String[] {session});
    }

    public static String query(String session) throws IOException {
        return call("query", new String[] {session});
    }

    public static String changePassword(String phone, String oldPassword, String newPassword, String session) throws IOException {
        return call("changePassword", new String[] {phone, oldPassword, newPassword, session});
    }

    public static String placeBet(String betCode, String issueCount, String amount, String flag, String session) throws IOException {
        return call("placeBet", new String[] {betCode, issueCount, amount, flag, session});
    }

    public static String placeOrder(String gameCode, String amount, String session) throws IOException {
        return call("placeOrder", new String[] {gameCode, amount, session});
    }

    public static String cancelOrder(String session, String subscribeId) throws IOException {
        return call("cancelOrder", new String[] {session, subscribeId});
    }

    public static String queryPackages(String session) throws IOException {
        return call("queryPackages", new String[] {session});
    }

    public static String queryOrder(String gameCode) throws IOException {
        return call("queryOrder", new String[] {gameCode});
    }

    /** Gifts the bet codes to the recipients; the sender is the logged-in user. */
    public static String send(String recipients, String betCodes, String amount, int channelId) throws IOException {
        // The session is read from MainCanvas.userSession when the call is made and sent as the
        // fifth value, so with no one logged in it goes out as the text null. The channel id is
        // sent as decimal digits.
        return call("send", new String[] {recipients, betCodes, amount, Integer.toString(channelId), MainCanvas.userSession});
    }

    /**
     * Both payRequest overloads send the same call name and differ only in the number of a=
     * values: seven here, ten below.
     */
    public static String payRequest(String accessType, String phone, String cardType, String amount, String bankId, String expand, String session) throws IOException {
        return call("payRequest", new String[] {accessType, phone, cardType, amount, bankId, expand, session});
    }

    public static String payRequest(String accessType, String phone, String cardType, String amount, String faceValue, String account, String password, String bankId, String expand, String session) throws IOException {
        return call("payRequest", new String[] {accessType, phone, cardType, amount, faceValue, account, password, bankId, expand, session});
    }

    /**
     * The same ten values in the same order as the longer payRequest, under a different call name.
     */
    public static String requestRecharge(String accessType, String phone, String cardType, String amount, String faceValue, String cardNumber, String cardPassword, String bankId, String expand, String session) throws IOException {
        return call("requestRecharge", new String[] {accessType, phone, cardType, amount, faceValue, cardNumber, cardPassword, bankId, expand, session});
    }
}
