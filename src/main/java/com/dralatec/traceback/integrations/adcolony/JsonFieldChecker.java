/*
 * Picks out the field that holds ad metadata during the agent's object-field search: a field
 * passes only when its declared type is JSONObject or a subtype, its value is non-null and that
 * object has one key. The key name is rebuilt at run time by decryptText, which reverses a
 * pairwise character substitution driven by the static alphabet and pad values.
 */
package com.dralatec.traceback.integrations.adcolony;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import org.json.JSONObject;

final class JsonFieldChecker implements ObjectFieldChecker
{
    /**
     * Substitution table that decryptText indexes with the values mixed from each pair's parts.
     */
    private static char[] alphabet = {};
    
    /**
     * Passed to every CharBitMath call as the parameter for splitting and recombining characters.
     */
    private static char padChar = 2;
    
    private AdColonyAdListener owner;
    
    JsonFieldChecker(AdColonyAdListener owner)
    {
        this.owner = owner;
    }
    
    // Decodes a string encoded as substituted character pairs
    private static String decryptText( String input, byte offset, int length )
    {
        // The input must hold at least length characters, since every index below reads textData
        // directly.
        char[] textData = input == null ? null : input.toCharArray();
        char[] alphabetData = alphabet;
        char pad = padChar;
        char[] resultData = new char[length];
        
        // With an odd length the last character is handled alone by subtracting offset, and the
        // loop covers the pairs before it; for length 5, index 4 is handled here and the loop runs
        // for i = 0 and 2.
        if ( length % 2 != 0 )
        {
            length--;
            resultData[length] = (char) ( textData[length] - offset );
        }
        
        if ( length > 1 )
        {
            for ( int i = 0; i < length; i += 2 )
            {
                char one = textData[i];
                char two = textData[i + 1];
                
                // Two equal characters are not substituted; each is only lowered by offset, so
                // 'g','g' with offset 5 gives 'b','b'.
                if ( one != two )
                {
                    int ofh = CharBitMath.high( one, pad );
                    int ofl = CharBitMath.low( one, pad );
                    int osh = CharBitMath.high( two, pad );
                    int osl = CharBitMath.low( two, pad );
                    
                    // Different low parts: when the high parts also differ, the pair swaps low
                    // parts through mix.
                    if ( ofl != osl )
                    {
                        if ( ofh != osh )
                        {
                            int pofh = CharBitMath.mix( ofh, osl, pad );
                            int posh = CharBitMath.mix( osh, ofl, pad );
                            resultData[i] = alphabetData[pofh];
                            resultData[i + 1] = alphabetData[posh];
                            
                        }
                        else
                        {
                            // Same high part: both low parts are shifted first, then each is mixed
                            // with its own high part.
                            int pofl = CharBitMath.shift( ofl, pad );
                            int posl = CharBitMath.shift( osl, pad );
                            int pofh = CharBitMath.mix( ofh, pofl, pad );
                            int posh = CharBitMath.mix( osh, posl, pad );
                            
                            resultData[i] = alphabetData[pofh];
                            resultData[i + 1] = alphabetData[posh];
                        }
                    }
                    else
                    {
                        // Same low part: both high parts are shifted instead, then each is mixed
                        // with its own low part.
                        int pofh = CharBitMath.shift( ofh, pad );
                        int posh = CharBitMath.shift( osh, pad );
                        int pofl = CharBitMath.mix( pofh, ofl, pad );
                        int posl = CharBitMath.mix( posh, osl, pad );
                        
                        resultData[i] = alphabetData[pofl];
                        resultData[i + 1] = alphabetData[posl];
                    }
                }
                else
                {
                    resultData[i] = (char) ( one - offset );
                    resultData[i + 1] = (char) ( two - offset );
                }
            }
        }
        
        return new String( resultData );
    }
    
    @Override
    public boolean check( ObjectField field )
    {
        // The test uses the field's declared type, so a field declared as Object that holds a
        // JSONObject is rejected.
        if ( JSONObject.class.isAssignableFrom( field.getField().getType() ) )
        {
            if ( field.getValue() != null )
            {
                if ( ( (JSONObject) field.getValue() ).has( decryptText( "", (byte) 5, 4 ).intern() ) )
                {
                    return true;
                }
            }
        }
        
        return false;
    }
}
