/*
 * Holds one cookie's attributes and parses a cookie header string into a Cookie. parse splits the
 * text into name/value parameters, joins numbered continuation parameters, and percent-decodes
 * extended values with their declared charset. It then takes the first parameter as name and value
 * and fills domain, path, comment and secure from the others. equals and hashCode both rest on
 * name.
 */
package app.text;

import java.util.Vector;

public class Cookie extends Base {

    public String name = null;
    public String value = null;
    public String domain = null;
    public String path = null;
    public String comment = null;
    public boolean secure = false;
    public boolean versioned = false;

    public Cookie (String n, String v, String d, String p, String c,
            boolean s, boolean x) {

        name = n;
        value = v;
        domain = d;
        path = p;
        comment = c;
        secure = s;
        versioned = x;

    } // Cookie ()

    /**
     * Fields start as empty strings rather than nulls, and versioned is true here, while parse
     * always passes false.
     */
    public Cookie () {
        this ("", "", "", "", "", false, true);
    } // Cookie ();

    /**
     * Returns null when no parameter is found, for example on null or empty input or on text with
     * no '='.
     */
    public static Cookie parse (String value) {
        Vector v = new Vector ();
        int state = 0;
        String name = "";
        boolean quote = false;
        int tokStart = 0;
        int i;
        char [] chr = new char [0];
        if ((value != null) && (value.length () > 0)) {
            chr = value.toCharArray ();
        } // if
        for (i = 0; i < chr.length; i++) {
            char ch = chr [i];
            // State 0 collects a name up to '=' and restarts after each ';'. State 1 collects a
            // value up to an unquoted ';', so for a="x;y" the quote toggle keeps the inner ';'
            // inside the value.
            switch (state) {
                case 0:     // name
                    if (ch == ';') {
                        tokStart = i + 1;
                    } else if (ch == '=') {
                        name = CookieParam.token (chr, tokStart, i, true, false);
                        tokStart = i + 1;
                        state = 1;
                    } // if
                    break;
                case 1:     // value
                    if (ch == '"') {
                        quote = !quote;
                    } else if ((ch == ';') && (!quote)) {
                        String val = CookieParam.token (chr, tokStart, i, true, true);
                        v.addElement (new CookieParam (name, val));
                        tokStart = i + 1;
                        state = 0;
                    } // if
                    break;
            } // switch
        } // for
        // A value still open at the end of the text is kept, so the last parameter needs no
        // trailing ';'.
        if (state == 1) {
            String val = CookieParam.token (chr, tokStart, i, true, true);
            v.addElement (new CookieParam (name, val));
        } // if
        // Joins numbered continuations: t*0*=utf-8'en'%41;t*1=B gives one parameter t with charset
        // utf-8, language en and value %41B, and the t*1 entry is appended to it and removed.
        // Apostrophes (code 39) split charset from language only when some text comes before the
        // first one.
        CookieParam nvStar = null;
        String nameStart = "";
        for (i = 0; i < v.size (); i++) {
            CookieParam nv = (CookieParam) v.elementAt (i);
            name = nv.name;
            value = nv.value;
            int index = name.indexOf ("*0");
            if (index > 0) {
                nameStart = name.substring (0, index + 1);
                nv.name = name.substring (0, index);
                nvStar = nv;
            } // if
            if (name.endsWith ("*")) {
                if (index < 0) {
                    nv.name = name.substring (0, name.length () - 1);
                } // if
                int comma1 = value.indexOf (39, 0);
                int comma2 = value.indexOf (39, comma1 + 1);
                if ((comma1 > 0) && (comma2 > comma1)) {
                    String cs = value.substring (0, comma1);
                    String lang = value.substring (comma1 + 1, comma2);
                    value = value.substring (comma2 + 1);
                    nv.charset = cs;
                    nv.language = lang;
                } // if
                nv.extended = true;
                nv.value = value;
            } // if
            if ((nvStar != null) && (index < 0)) {
                if (name.startsWith (nameStart)) {
                    nvStar.value = nvStar.value + value;
                    v.removeElementAt (i);
                } else {
                    nvStar = null;
                    nameStart = "";
                } // if
                // Steps back so that the element which moved into place after a removal, or the
                // element that ended a run, is examined again.
                i--;
            } // if
        } // for
        // Only extended values are decoded here. Each % takes the next two hex digits as one byte,
        // so %41B becomes the bytes 0x41 and 'B', which the builder decodes with the parameter's
        // charset, giving AB under utf-8.
        for (i = 0; i < v.size (); i++) {
            CookieParam nv = (CookieParam) v.elementAt (i);
            if (nv.extended) {
                value = nv.value;
                String csToUse = nv.charset;
                byte [] encoded = HexUtil.getBytesUtf8 (value);
                ByteBuilder bb = new ByteBuilder ();
                bb.charset = csToUse;
                for (int b = 0; b < encoded.length; b++) {
                    int ch = encoded [b];
                    if (ch == '%') {
                        byte [] out = new byte [1];
                        StringUtil.decodeHex (encoded, b + 1, out, 0, 2);
                        ch = out [0];
                        b += 2;
                    } // if
                    bb.appendInt (ch);
                } // for
                value = bb.decode ();
                nv.value = value;
            } // if
        } // for
        Cookie cookie = null;
        // The first parameter becomes name and value whatever its name; later parameters are only
        // searched for attributes.
        if (v.size () > 0) {
            boolean secure = false;
            CookieParam nv = (CookieParam) v.elementAt (0);
            name = nv.name;
            value = nv.value;
            String domain = CookieParam.find (v, u11b5.ᒅ (0, 7, 105));
            String path = CookieParam.find (v, u11b5.ᒅ (7, 6, 55));
            String comment = CookieParam.find (v, u11b5.ᒅ (13, 4, 15));
            String test = u11b5.ᒅ (17, 6, 45);
            // Any parameter whose name matches test, ignoring case, sets secure; its value is not
            // read.
            for (i = 0; i < v.size (); i++) {
                nv = (CookieParam) v.elementAt (i);
                if (test.equalsIgnoreCase (nv.name)) {
                    secure = true;
                    break;
                } // if
            } // for
            cookie = new Cookie (name, value, domain, path, comment, secure, false);
        } // if

        return cookie;
    } // parse ()

    @Override
    public Object clone () throws CloneNotSupportedException {
        return super.clone ();
    } // clone ()

    @Override
    public boolean equals (Object o) {
        // A String is compared with name alone, while another Cookie must match on name, path and
        // comment; value and domain are not compared.
        boolean equals = false;
        if (o instanceof String) {
            equals = name.equals (o);
        } else if (o instanceof Cookie) {
            Cookie c = (Cookie) o;
            equals = name.equals (c.name)
                && path.equals (c.path)
                && comment.equals (c.comment);
        } else {
            equals = super.equals (o);
        } // if
        return equals;
    } // equals ()

    @Override
    public int hashCode () {
        // Uses name alone, which every matching equals branch also compares, so equal cookies
        // share a hash.
        return (name == null) ? 0 : name.hashCode ();
    } // hashCode ()

    @Override
    public String toString () {
        return name + "=" + value;
    } // toString ()

} // class Cookie
