/*
 * Checks that KeyLanguage picks a name by today's weekday and appends day, month and year to form
 * the .pbk and .pvk key file names.
 */
package com.fs.crypto;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class KeyLanguageTest 
{
    @Test
    public void NamesFollowTodaysDay()
    {
        Calendar Cal = Calendar.getInstance();
        // Index 0 stays empty since Calendar numbers weekdays from 1.
        String[] Names = {"", "BASHFUL", "DOC", "DOPEY", "GRUMPY", "HAPPY", "SLEEPY", "SNEEZY"};
        String Name = Names[Cal.get(Calendar.DAY_OF_WEEK)];
        String KeyName = Name + Cal.get(Calendar.DAY_OF_MONTH) + (Cal.get(Calendar.MONTH) + 1) + Cal.get(Calendar.YEAR);

        assertEquals(Name, KeyLanguage.GetName());
        assertEquals(KeyName + ".pbk", KeyLanguage.GetPubicKeyName());
        assertEquals(KeyName + ".pvk", KeyLanguage.GetPrivateKeyName());
    }
}
