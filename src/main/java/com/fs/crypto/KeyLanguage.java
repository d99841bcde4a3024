/*
 * Builds day-dependent key names: seven fixed names, one per weekday, with date digits appended
 * for key file names. Each public method reads the clock itself, so two calls made across midnight
 * can give different days.
 */
package com.fs.crypto;

import java.util.Calendar;

public class KeyLanguage 
{
    // Indexed by Calendar.DAY_OF_WEEK (1 = Sunday); index 0 is unused
    private static String [] KEY_NAME = {"","BASHFUL","DOC","DOPEY","GRUMPY","HAPPY","SLEEPY","SNEEZY"};
    
    /**
     * Appends the public key suffix to the dated name; for a Sunday it starts with BASHFUL.
     */
    public static String GetPubicKeyName()
    {
        return GetKeyName() + ".pbk";
    }
    
    /**
     * Same dated name as the public key on the same day, differing only in the suffix.
     */
    public static String GetPrivateKeyName()
    {
        return GetKeyName() + ".pvk";
    }
    
    
    /**
     * Only the weekday name is returned, with no date digits.
     */
    public static String GetName()
    {
       Calendar Cal = Calendar.getInstance();
       return KEY_NAME[Cal.get(Calendar.DAY_OF_WEEK)];
    }
        
    // Today's key name followed by day, month and year
    private static String GetKeyName()
    {
        Calendar Cal = Calendar.getInstance();
 
        String FileName = KEY_NAME[Cal.get(Cal.DAY_OF_WEEK)];

        String Day   = Cal.get(Calendar.DAY_OF_MONTH) + "";                 
        // Calendar.MONTH counts from zero, so one is added to get 1 to 12.
        String Month = (Cal.get(Calendar.MONTH) + 1 ) + "";                 
        String Year  = Cal.get(Calendar.YEAR) + "";                 
        
        // The parts are not zero-padded, so day 1 of month 12 and day 11 of month 2 both give the
        // digits 112 before the year.
        FileName += Day + Month + Year;      
        return FileName;
    }
}
