/*
 * Configures HashSponge with offset 384 and rateBytes 104 and resets it; clone applies copyTo to a
 * freshly constructed instance.
 */
package app.text;

public class SessionParams extends HashSponge
{

    public SessionParams()
    {
        // offset is 48 * 8 = 384, and rateBytes is 13 * 8 = 104.
        this.offset = 48 * 8;
        this.rateBytes = 13 * 8;
        reset();
    }


    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        SessionParams sessionParams = new SessionParams();
        copyTo(sessionParams);
        return sessionParams;
    }
}
