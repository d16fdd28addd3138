/*
 * Immutable wrapper of a token string. toString returns the raw value, so printing the token shows
 * it in full, and a null value prints as null.
 */
package psdi.security.ejb;

import java.io.Serializable;

/** Token handed out by the access token provider; it travels by value. */
public class AccessToken implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String value;

    public AccessToken(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        return value;
    }
}
