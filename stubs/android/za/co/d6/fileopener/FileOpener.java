// Stand-in for D6's private file-opener library: only the permission request code the app uses.
package za.co.d6.fileopener;

public final class FileOpener {
    public static final int REQUEST_PERMISSION_REQUEST = 4001;

    private FileOpener() {}
}
