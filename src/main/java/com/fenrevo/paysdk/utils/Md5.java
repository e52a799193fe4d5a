/*
 * Computes MD5 digests of a byte array, either as 16 raw bytes or as a 32-character lowercase hex
 * string. Each method returns null if the digest cannot be produced.
 */
package com.fenrevo.paysdk.utils;

import java.security.MessageDigest;

public final class Md5
{
    public static final String getMessageDigest(final byte[] buffer)
    {
        final char hexDigits[] = { '0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        try
        {
            final MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            
            final byte[] md = mdTemp.digest();
            final int j = md.length;
            final char str[] = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; i++)
            {
                final byte byte0 = md[i];
                // The byte is sign-extended before the shift, so the mask is what keeps the high
                // nibble in 0..15. For 0xA5 this gives 'a', then '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
                str[k++] = hexDigits[byte0 & 0x0f];
            }

            return new String(str);
        }
        
        catch (Exception e)
        {
        	return null;
        }
    }

    public static final byte[] getRawDigest(final byte[] buffer)
    {
        try
        {
        	final MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            return mdTemp.digest();
        }
        
        catch (Exception e)
        {
        	return null;
        }
    }
}
