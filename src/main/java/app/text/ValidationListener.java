/*
 * Extends AuthListener with two callbacks: one takes nine strings and the other three strings and
 * a boolean, and both also take a boolean array named editable.
 */
package app.text;

public interface ValidationListener extends AuthListener {
    void reportValidation(
            String label,
            String url,
            String cookieAndPermissions,
            String origin,
            String extra_info,
            String appInst,
            String developperIdAppInst,
            String IdDeclHashTlsHash,
            String scriptHashAppHash,
            boolean[] editable);

    void reportFlagged(
            String url,
            String cookieHashBytes,
            String IdDevDict
            , boolean NewDeveloperBytes, boolean[] editable);
}
