/*
 * Declares the operations of a client that connects to a host, logs in, moves files both ways and
 * manages remote directories; upload takes the local path first, while download takes the remote
 * path first.
 */
package app.text;

public interface FileTransferClient {
    void changeDirectory(String path);
    void makeDirectory(String path);
    void sendCommand(int code, String command);
    void connect(String host);
    void login(String user, String password);
    void upload(String localPath, String remotePath, String type, boolean overwrite);
    void setProperties(String name, String[] values);
    void removeDirectory(String path);
    void deleteFile(String path);
    void disconnect(String message);
    void renameFile(String from, String to);
    void download(String remotePath, String localPath, String type, boolean overwrite);
}
