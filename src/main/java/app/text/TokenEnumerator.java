package app.text;

import java.util.Enumeration;

/**
 * A tool to enumerate tokens in a string separated by delimiter characters.
 * <p>
 * If {@link #handleQuotes} is set, delimiters inside single or double quotes
 * don't end a token, and a backslash inside quotes escapes the next character.
 */
public class TokenEnumerator implements Enumeration
{
    public boolean                  returnDelimiters = true;   //if true, runs of delimiters are skipped before each token
    public boolean                  handleQuotes;              //if true, delimiters inside quotes don't end a token
    public String                   string = "";               //the string
    public int                      currentPosition = 0;       //current position in string
    public int                      newPosition = -1;          //position found by hasMoreTokens, or -1
    public boolean                  positionStale = false;     //true if the position must be computed again
    public int                      maxPosition = 0;           //end of the part of string to be scanned
    public String                   delimiters = IntFormatter.xorDecodeSubstring("", 0, 5, 29); //the delimiters for tokens
    public char                     maxDelimChar;              //the max character among the delimiters
    public boolean                  returnEmptyTokens = false; //if true, delimiters aren't skipped; a delimiter at the token start is returned as a token

    public TokenEnumerator()
    {
        returnDelimiters = true;
        handleQuotes     = false;
    }


    /** Returns true if the string has more tokens to list. */
    @Override
    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    /** Returns the next token in the string. */
    @Override
    public Object nextElement() {
        return nextToken();
    }


    /** Compute the next usable position, from the given one, skipping delimiters if so requested. */
    public final int skipDelimiters(int startPosition)
    {
       if(delimiters == null) delimiters = "";
       if(!returnDelimiters) return startPosition;
       while (!returnEmptyTokens &&
             (startPosition < maxPosition) && (string.charAt(startPosition) <= maxDelimChar) && (delimiters.indexOf(string.charAt(startPosition)) >= 0))
             startPosition++;

       return startPosition;
    }


    /**
     * Returns a string with the next token.
     * <p>
     * If the current position is stale, it is updated.
     *
     * @return string.substring(current, next), where
     *           "current" is the offset for the start of the substring and
     *           "next" is the offset for the end of the substring.
     */
    public String nextToken()
    {
       // Be sure that the enumerator position is current:
       int start = positionStale ? skipDelimiters(currentPosition) : newPosition < 0 ? skipDelimiters(currentPosition) : newPosition;
       currentPosition = start;
       positionStale = false;
       newPosition = -1;

       // If there's no other token, then return "":
       if(start >= maxPosition) return "";

       int end = start;
       scan:
       while(end < maxPosition)
       {
          char c = string.charAt(end);

          // If there's a quote handle it specially
          if(handleQuotes && ((c == '"') || (c == '\'')))
          {
              char end_c = string.charAt(end);
              while(true)
              {
                  end++;
                  if(end < maxPosition)
                  {
                     char q = string.charAt(end);
                     if(q == '\\' && end + 1 < maxPosition)
                     {
                         end++; // A backslash saves the next character
                         continue;
                     }
                     if(q != end_c) continue;
                     end++;
                  }
                  if(end >= maxPosition) break scan; // reached the end of the string
                  continue scan; // the character after the closing quote is looked at next
              }
          }
          if ((c <= maxDelimChar) && (delimiters.indexOf(c) >= 0)) break;
          end++;
       }

       // If delimiters aren't skipped and the token is empty,
       // take the delimiter at this position as the token:
       if(returnEmptyTokens && start == end)
          if((string.charAt(end) <= maxDelimChar) && (delimiters.indexOf(string.charAt(end)) >= 0)) end++;

       // Return the token:
       currentPosition = end;

       if(!returnDelimiters) currentPosition = end + 1;
       else currentPosition = end;
       return string.substring(start, currentPosition - (returnDelimiters ?  0 : 1));
    }

    /**
     * Returns true if more tokens are available.
     * <p>
     * Skips delimiters and remembers the position for the next call of nextToken.
     */
    public boolean hasMoreTokens()
    {
        newPosition = skipDelimiters(currentPosition);
        return newPosition < maxPosition;
     }
}
