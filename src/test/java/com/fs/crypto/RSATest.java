/*
 * Drives RSA mostly through its command-line main, capturing printed output into a string. It
 * checks the usage text, key generation into a temporary folder, an encrypt-then-decrypt round
 * trip and the error messages. It also checks that key size, cipher mode and padding settings
 * affect the cipher.
 */
package com.fs.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.interfaces.RSAPublicKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSATest 
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Redirects System.out to a buffer while main runs and restores it in finally, so a thrown
     * exception does not leave later output captured.
     */
    private String Run(String... Args) throws Exception
    {
        PrintStream Out = System.out;
        ByteArrayOutputStream Buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(Buffer, true));
        try
        {
            RSA.main(Args);
        }
        finally
        {
            System.setOut(Out);
        }
        return Buffer.toString();
    }

    private String Generate(String Name) throws Exception
    {
        String Dir = Folder.getRoot().getPath();
        return Run("-mg", "-dir", Dir, "-pb", Name + ".pbk", "-pv", Name + ".pvk");
    }

    private String KeyPath(String FileName)
    {
        return new File(Folder.getRoot(), FileName).getPath();
    }

    @Test
    public void NoArgumentsPrintsUsage() throws Exception
    {
        String Output = Run();
        assertTrue(Output.startsWith("Usage"));
        assertTrue(Output.contains("-mg"));
    }

    @Test
    public void GenerateWritesKeyFilesOnce() throws Exception
    {
        // A successful generation prints nothing.
        assertEquals("", Generate("a"));
        RSA Reader = new RSA();
        assertTrue(Reader.ReadPublicKey(KeyPath("a.pbk")));
        assertTrue(Reader.ReadPrivateKey(KeyPath("a.pvk")));

        byte[] Public = Files.readAllBytes(new File(KeyPath("a.pbk")).toPath());
        // Regenerating over an existing pair is refused, and the public key bytes stay unchanged.
        assertTrue(Generate("a").contains("File Is Exist"));
        assertArrayEquals(Public, Files.readAllBytes(new File(KeyPath("a.pbk")).toPath()));

        assertTrue(new File(KeyPath("a.pvk")).delete());
        // The refusal also happens when only the public key remains, so the deleted private key is
        // not recreated.
        assertTrue(Generate("a").contains("File Is Exist"));
        assertFalse(new File(KeyPath("a.pvk")).exists());
    }

    @Test
    public void EncryptThenDecryptGivesTextBack() throws Exception
    {
        Generate("a");
        // Leading, trailing and doubled spaces check that the text survives the round trip
        // unchanged.
        String Text = " two  words ";
        String Encrypted = Run("-me", "-pb", KeyPath("a.pbk"), "-d", Text).trim();
        assertTrue(Encrypted.startsWith("RESULT:"));
        // Seven characters is the length of the RESULT: prefix, so only the ciphertext is passed
        // on.
        String Decrypted = Run("-md", "-pv", KeyPath("a.pvk"), "-d", Encrypted.substring(7));
        assertEquals("RESULT:" + Text + System.lineSeparator(), Decrypted);
    }

    @Test
    public void ErrorsArePrinted() throws Exception
    {
        assertTrue(Run("-me").startsWith("ERROR:DATA IS NULL"));
        assertTrue(Run("-me", "-d", "x").startsWith("ERROR:PUBLIC KEY IS NULL"));
        assertTrue(Run("-me", "-pb", KeyPath("none.pbk"), "-d", "x").startsWith("ERROR:CANNOT READ PUBLIC KEY"));

        Generate("a");
        Generate("b");
        String Encrypted = Run("-me", "-pb", KeyPath("a.pbk"), "-d", "x").trim().substring(7);
        // Decrypting with the private key of a different pair must report an error rather than a
        // result.
        assertTrue(Run("-md", "-pv", KeyPath("b.pvk"), "-d", Encrypted).startsWith("ERROR:"));
    }

    @Test
    public void ModeAndPaddingReachTheCipher() throws Exception
    {
        RSA Library = new RSA();
        Library.setKeySize(1024);
        Library.GenerateKey();
        assertEquals(1024, ((RSAPublicKey) Library.GetPublicKey()).getModulus().bitLength());

        Library.setEncryptMode(CipherMode.ECB);
        Library.setPaddingMode(Padding.NoPadding);
        // With no padding, RSA encryption is deterministic, so the same input gives the same
        // output.
        assertEquals(Library.Encrypt("text"), Library.Encrypt("text"));

        Library.setPaddingMode(Padding.PKCS1Padding);
        String Encrypted = Library.Encrypt("text");
        // PKCS#1 padding adds random bytes, so two encryptions differ, yet both decrypt to the
        // input.
        assertNotEquals(Encrypted, Library.Encrypt("text"));
        assertEquals("text", Library.Decrypt(Encrypted));
    }
}
