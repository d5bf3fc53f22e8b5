package za.co.zenlarel.zenlarel.services;

/**
 * The outcome of one lift-club API call: isLoading(true) before it goes out and isLoading(false)
 * when it is answered, then success with the body, failure with the server's code and message, or
 * notReached when the server could not be reached. Java, so that overrides may declare the
 * message as String or String?.
 */
public interface NetworkResponseListener<T> {
    void notReached();

    void isLoading(boolean isLoading);

    void success(int code, T data);

    void failure(int code, String errorMessage);
}
