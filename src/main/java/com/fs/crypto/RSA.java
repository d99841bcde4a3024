/*
 * Wraps RSA key generation, key file storage and Base64-text encryption, with a command-line entry
 * point that drives it. One instance holds a public and a private key in fields that every
 * operation shares. Keys come from GenerateKey or the Read methods, and one of these must run
 * before saving, encrypting or decrypting. Keys are saved as the platform's standard encodings:
 * X.509 for the public key and PKCS#8 for the private key. The cipher transformation is built from
 * the mode and padding fields. Errors are printed to standard output as well as thrown.
 */
package com.fs.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import java.util.Base64;

public class RSA 
{
    /**
     * Modulus length in bits. It is read only by GenerateKey, so setKeySize must be called before
     * GenerateKey to take effect.
     */
    private int KeySize = 2048;
    
    /**
     * Ignored while EncryptMode is None, because Transformation then returns the bare algorithm
     * name.
     */
    private Padding PaddingMode = Padding.NoPadding;
    
    /**
     * With None the cipher is requested as plain RSA, so mode and padding are the provider's
     * defaults.
     */
    private CipherMode EncryptMode = CipherMode.None;
    
    /**
     * Null means the key is not loaded. Each Has check prints a message and fails on null.
     */
    private PublicKey  PBKey;
    private PrivateKey PVKey;
    
    /**
     * Standard encoder without line breaks, assigned in the constructor.
     */
    private Base64.Encoder Base64Encode;
    /**
     * The MIME decoder skips line separators and characters outside the Base64 alphabet, so
     * wrapped ciphertext text still decodes.
     */
    private Base64.Decoder Base64Decode = Base64.getMimeDecoder();

    /**
     * Flags are matched after trimming, ignoring case. When several mode flags are given, the last
     * one wins. NoSuchAlgorithmException and IOException are not caught anywhere in main, so they
     * end the program.
     */
    public static void main(String [] args) throws IOException,NoSuchAlgorithmException
    {    
        if(args.length > 0 )
        {
            String FullPath = null;
            String PbKeyName = null;
            String PvKeyName = null;
            String DATA = null;
            Boolean Verbose = false;
            
            int Mode = 0;
            
            // Every argument is tested against every flag. A value flag also advances x, so its
            // value is never read as a flag: with -d -me, DATA becomes the text -me and no mode is
            // set by it.
            for(int x=0;x<args.length;x++)
            {
                String Key = args[x];
                if(Key.trim().toUpperCase().equals("-MG")){ Mode = 1; }
                if(Key.trim().toUpperCase().equals("-MD")){ Mode = 2; }    
                if(Key.trim().toUpperCase().equals("-ME")){ Mode = 3; }   
                if(Key.trim().toUpperCase().equals("-V"))
                {
                    Verbose = true;
                }
                
                if(Key.trim().toUpperCase().equals("-DIR"))
                {      
                    // A value flag given as the last argument leaves its value null.
                    if(x + 1 < args.length && args[x+1] != null)
                    {
                        FullPath = args[++x];
                    }                   
                }
                
                if(Key.trim().toUpperCase().equals("-PB"))
                {      
                    if(x + 1 < args.length && args[x+1] != null)
                    {
                        PbKeyName = args[++x];
                    }                   
                }
                
                if(Key.trim().toUpperCase().equals("-PV"))
                {      
                    if(x + 1 < args.length && args[x+1] != null)
                    {
                        PvKeyName = args[++x];
                    }                   
                }
                
                if(Key.trim().toUpperCase().equals("-D"))
                {      
                    if(x + 1 < args.length && args[x+1] != null)
                    {
                        DATA = args[++x];
                    } 
                }
            }
            
            // With no mode flag, Mode stays 0 and nothing is printed.
            switch(Mode)
            {
                case 1:  
                     // Generation needs both file names; if either is missing, it silently does
                     // nothing.
                     if(PbKeyName != null && PvKeyName != null)
                     {            
                        RSA KeyPairGenner = new RSA();

                        KeyPairGenner.GenerateKey();  

                        // The -dir prefix is applied only here, so encrypt and decrypt take their
                        // key paths as given.
                        if(FullPath != null)
                        {
                            PbKeyName = FullPath + "/" + PbKeyName;
                            PvKeyName = FullPath + "/" + PvKeyName;
                        }

                        // If either file already exists, nothing is written and only a message is
                        // printed.
                        KeyPairGenner.SaveKeyToFile(PbKeyName, PvKeyName);
                        KeyPairGenner = null;
                     }
                break;
                
                case 2: 
                    // DATA is expected to be Base64 ciphertext, as printed by encrypt mode.
                    if(DATA != null)
                    {
                        if(Verbose)
                        {
                            // print, not println, so verbose log text runs onto the same line as
                            // the following output.
                            System.out.print("LOG:DATA = [" + DATA + "]");  
                        }

                        if(PvKeyName != null)
                        {            
                           if(Verbose)
                           {
                                System.out.print("LOG:PRIVATE KEY NAME = [" + PvKeyName + "]");  
                           }
                            
                           // Invalid Base64 raises IllegalArgumentException, which is unchecked
                           // and not among these catches, so it ends the program.
                           try 
                           {
                                RSA KeyPairGenner = new RSA();

                                if(KeyPairGenner.ReadPrivateKey(PvKeyName))
                                {
                                    if(Verbose)
                                    {
                                         System.out.print("LOG:READ KEY SUCCESSED");
                                    }
                                    
                                    String PlainText = KeyPairGenner.Decrypt(DATA);
                                          
                                    if(PlainText != null)
                                    {
                                        System.out.println("RESULT:"+PlainText);
                                    }
                                    else
                                    {
                                         System.out.println("ERROR:CANNOT DECRYPT");
                                    }
                                   
                                }
                                else
                                {
                                     System.out.println("ERROR:CANNOT READ PRIVATE KEY");
                                }
                        
                            } 
                            catch (BadPaddingException ex) 
                            {
                                // A null exception message prints as ERROR:null.
                                System.out.println("ERROR:" + ex.getMessage());
                            } 
                            catch (IllegalBlockSizeException ex) 
                            {
                                System.out.println("ERROR:" + ex.getMessage());
                            }
                            catch (InvalidKeyException ex) 
                            {
                                 System.out.println("ERROR:" + ex.getMessage());
                            } 
                            catch (NoSuchPaddingException ne)
                            {
                                 System.out.println("ERROR:" + ne.getMessage());
                            }
                            catch (InvalidKeySpecException it)
                            {
                                 System.out.println("ERROR:" + it.getMessage());
                            }
                        }
                        else
                        {
                             System.out.println("ERROR:PRIVATE KEY IS NULL");
                        }
                    }
                    else
                    {
                       System.out.println("ERROR:DATA IS NULL"); 
                    }
                    
                break;
                
                case 3: 
                    // Mirrors decrypt mode, with the public key and the reverse operation.
                    if(DATA != null)
                    {
                        if(Verbose)
                        {
                            System.out.print("LOG:DATA = [" + DATA + "]");  
                        }

                        if(PbKeyName != null)
                        {          
                           if(Verbose)
                           {
                               System.out.print("LOG:PUBLIC KEY NAME = [" + PbKeyName + "]");  
                           }

                           try 
                           {
                                RSA KeyPairGenner = new RSA();

                                if(KeyPairGenner.ReadPublicKey(PbKeyName))
                                {
                                     if(Verbose)
                                     {
                                          System.out.print("LOG:READ KEY SUCCESSED");
                                     }    
                                    
                                     String CipherText = KeyPairGenner.Encrypt(DATA);
                                          
                                     if(CipherText != null)
                                     {
                                          // The result is Base64, ready to pass back with -md -d.
                                          System.out.println("RESULT:"+CipherText);
                                     }
                                     else
                                     {
                                          System.out.println("ERROR:CANNOT ENCRYPT");
                                     }    
                                }
                                else
                                {
                                    System.out.println("ERROR:CANNOT READ PUBLIC KEY");
                                }
                             } 
                             catch (BadPaddingException ex) 
                             {
                                 System.out.println("ERROR:" + ex.getMessage());
                             } 
                             catch (IllegalBlockSizeException ex) 
                             {
                                 System.out.println("ERROR:" + ex.getMessage());
                             }
                             catch (InvalidKeyException ex) 
                             {
                                 System.out.println("ERROR:" + ex.getMessage());
                             } 
                             catch (NoSuchPaddingException ne)
                             {
                                 System.out.println("ERROR:" + ne.getMessage());
                             }
                             catch (InvalidKeySpecException it)
                             {
                                 System.out.println("ERROR:" + it.getMessage());
                             }
                        }
                        else
                        {
                            System.out.println("ERROR:PUBLIC KEY IS NULL");
                        }
                    }
                    else
                    {
                        System.out.println("ERROR:DATA IS NULL"); 
                    }
                    
                break;
    
            }
        }
        else
        {
            // Printed only when there are no arguments at all; unknown flags alone fall through
            // silently.
            System.out.println("Usage    : ");
            System.out.println(" -mg     : Generate Key Mode");
            System.out.println(" -me     : Encrypt Mode");
            System.out.println(" -md     : Decrypt Mode");
            System.out.println(" -d      : Plaintext to Encrypt");
            System.out.println(" -dir    : Path to save key when Generate ; Default = Current Path");
            System.out.println(" -pb     : Public  Key FileName ");
            System.out.println(" -pv     : Private Key FileName ");
            System.out.println("");
            System.out.println("Example : -md -dir /home -pb a.pb -pv c.pv");
            
        }
    }
    
    public RSA()
    {
        // The encoder emits no line breaks; the MIME decoder used by Decrypt also accepts such
        // text.
        Base64Encode = Base64.getEncoder();
    }
    
    public void setKeySize(int KeySize)
    {
        this.KeySize = KeySize;
    }

    /**
     * Any value other than None makes Transformation include both the mode and PaddingMode.
     */
    public void setEncryptMode(CipherMode EncryptMode)
    {
        this.EncryptMode = EncryptMode;      
    }
    
    public void setPaddingMode(Padding PaddingMode)
    {
        this.PaddingMode = PaddingMode;
    }
        
    /**
     * The keys are cleared first, so if the algorithm lookup throws, both fields are null rather
     * than holding an old pair. Each call replaces both keys with a fresh pair of KeySize bits.
     */
    public void GenerateKey()throws NoSuchAlgorithmException
    {
        ClearKeyS();
        
        KeyPairGenerator KeyInitial = KeyPairGenerator.getInstance(Algorithm());
        KeyInitial.initialize(KeySize);
        KeyPair KeyS  = KeyInitial.generateKeyPair(); 
        PBKey = KeyS.getPublic();
        PVKey = KeyS.getPrivate();
    }
    
    public PublicKey GetPublicKey()
    {
        return PBKey;
    }
    
    public PrivateKey GetPrivateKey()
    {
        return PVKey;
    }
  
    /**
     * Both paths are checked before either is written, so an existing file blocks the whole pair
     * rather than leaving half a pair on disk. The private key is written before the public key.
     */
    public void SaveKeyToFile(String PublicKeyPath,String PrivateKeyPath)throws IOException
    {
        if(new File(PublicKeyPath).exists() || new File(PrivateKeyPath).exists())
        {
            PrintError("File Is Exist");
            return;
        }
        SavePrivateKeyToFile(PrivateKeyPath);
        SavePublicKeyToFile(PublicKeyPath);        
    }
    
    /**
     * PBKey must be set, otherwise getEncoded is called on null and throws NullPointerException.
     * The bytes are the X.509 encoding that ReadPublicKey expects.
     */
    public void SavePublicKeyToFile(String PublicKeyPath)throws IOException
    {
        SaveFile(PublicKeyPath, PBKey.getEncoded());      
    }
        
    /**
     * Writes the PKCS#8 encoding that ReadPrivateKey expects; PVKey must be set beforehand.
     */
    public void SavePrivateKeyToFile(String PrivateKeyPath)throws IOException
    {
        SaveFile(PrivateKeyPath, PVKey.getEncoded());  
    }
        
    /**
     * Returns false only for a null path or a missing file. Bytes that do not parse as a key throw
     * InvalidKeySpecException instead.
     */
    public boolean ReadPrivateKey(String PrivateKeyPath)throws InvalidKeySpecException,NoSuchAlgorithmException,IOException
    {
        byte[] PrivateByte = ReadByteFile(PrivateKeyPath);
        if(PrivateByte != null)
        {
            return ReadPrivateKey(PrivateByte);
        }
        return false;
    }
    
    public boolean ReadPrivateKey(byte[] PrivateKeyByte)throws InvalidKeySpecException,NoSuchAlgorithmException
    {
        KeyFactory Key = KeyFactory.getInstance(Algorithm());
        EncodedKeySpec PrivateKey = new PKCS8EncodedKeySpec(PrivateKeyByte);
        
        // Cleared before parsing, so if generatePrivate throws, the field is left null rather than
        // holding the previous key.
        PVKey = null;
        PVKey = Key.generatePrivate(PrivateKey);
        if(PVKey != null)
        {
            return true;
        }
        return false;
    }
        
    public boolean ReadPublicKey(String PublicKeyPath)throws InvalidKeySpecException,NoSuchAlgorithmException,IOException
    {
        byte [] PublicByte = ReadByteFile(PublicKeyPath);
        if(PublicByte != null)
        {
            return ReadPublicKey(PublicByte);
        }   
        return false;
    }
    
    public boolean ReadPublicKey(byte[] PublicKeyByte)throws InvalidKeySpecException,NoSuchAlgorithmException
    {
        KeyFactory Key = KeyFactory.getInstance(Algorithm());
        EncodedKeySpec PublicKey = new X509EncodedKeySpec(PublicKeyByte);
        
        // As for the private key, a failed parse leaves PBKey null.
        PBKey = null;
        PBKey = Key.generatePublic(PublicKey);
        if(PBKey != null)
        {
            return true;
        }
        return false;
    }
        
    public void ClearKeyS()
    {
        PBKey = null; PVKey = null;
    }

    /**
     * getBytes uses the platform default charset, and Decrypt rebuilds text with the same default,
     * so the text only round-trips when both sides share that default.
     */
    public String Encrypt(String PlainText)throws BadPaddingException,IllegalBlockSizeException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException
    {
        if(PlainText != null)
        {
            return Encrypt(PlainText.getBytes());
        }
        return null;
    }
    
    /**
     * Returns null after printing when there is no public key. RSA limits input size: with PKCS#1
     * v1.5 padding, a 2048-bit key (256 bytes) takes at most 256 - 11 = 245 bytes; longer input
     * throws IllegalBlockSizeException.
     */
    public String Encrypt(byte[] PlainByte)throws BadPaddingException,IllegalBlockSizeException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException
    {
        if(PlainByte != null && HasPubliceKey())
        {
            // A new Cipher is created on each call, so no cipher state carries over between calls.
            Cipher CipherInit = Cipher.getInstance(Transformation());

            CipherInit.init(CipherInit.ENCRYPT_MODE, PBKey);

            byte [] CipherByte = CipherInit.doFinal(PlainByte);
            return Base64Encode(CipherByte);
        }
        return null;
    }
     
    public String Decrypt(String CipherText)throws BadPaddingException,IllegalBlockSizeException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException,IOException
    {
        if(CipherText != null)
        {
            // The decoder never returns null for non-null text, so a null result from here comes
            // from a missing private key.
            return Decrypt(Base64Decode(CipherText));
        }
        return null;
    }
    
    /**
     * Returns null after printing when there is no private key. Bytes that do not match the key or
     * padding throw BadPaddingException.
     */
    public String Decrypt(byte[] CipherByte)throws BadPaddingException,IllegalBlockSizeException,InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException
    {
        if(CipherByte != null && HasPrivateKey())
        {
            Cipher CipherInit = Cipher.getInstance(Transformation());

            CipherInit.init(CipherInit.DECRYPT_MODE, PVKey);

            byte [] PlainByte = CipherInit.doFinal(CipherByte);
            // Decoded with the platform default charset, matching Encrypt(String).
            return new String(PlainByte);
        }
        return null;
    }
    
    
    
   
    
    
    /**
     * The && short-circuits, so when both keys are missing only the private key message is
     * printed.
     */
    private boolean CheckKeyPair()
    {
        if(HasPrivateKey() && HasPubliceKey())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Prints a message as a side effect, so in the command-line tool this text shares standard
     * output with RESULT and ERROR lines.
     */
    private boolean HasPrivateKey()
    {
        if(PVKey == null)
        {
            PrintError("Private Key Not Found");
            return false;
        }   
        return true;
    }
    
    private boolean HasPubliceKey()
    {
        if(PBKey == null)
        {
            PrintError("Public Key Not Found");
            return false;
        }  
        return true;
    }
    
    private String Algorithm()
    {
        return "RSA";
    }
    
    /**
     * Uses the enum constant names: ECB with PKCS1Padding gives RSA/ECB/PKCS1Padding, ECB with
     * NoPadding gives RSA/ECB/NoPadding, and None gives plain RSA whatever the padding.
     */
    private String Transformation()
    {
        if(EncryptMode == CipherMode.None)
        {
            return Algorithm();
        }
        return Algorithm() + "/" + EncryptMode + "/" + PaddingMode;
    }
     
    /**
     * Never overwrites an existing file; it prints a message and returns without throwing, so
     * callers cannot tell the write was skipped.
     */
    private void SaveFile(String FilePath, byte[] FileObject)throws IOException
    {
        if(FileObject != null)    
        {            
            File file = new File(FilePath);
            if(!file.exists())
            {
                FileOutputStream OutFile = new FileOutputStream(file);
                OutFile.write(FileObject);
                OutFile.close();
                OutFile = null;
            }
            else
            {
                 PrintError("File Is Exist");
            } 
        }
        else 
        {
            PrintError("Object To Write File Error");
        }
    }
    
    /**
     * Writes to standard output, not standard error.
     */
    private void PrintError(String ErrorMsg)
    {
        if(ErrorMsg != null)
        {
            System.out.println(ErrorMsg);
        }
    }
    
    private String Base64Encode(byte [] Cipher)
    {
        if(Cipher != null)
        {
            return Base64Encode.encodeToString(Cipher);
        }
        return null;
    }
    
    /**
     * Null passes through as null, and Decrypt(String) never sends null here.
     */
    private byte [] Base64Decode(String Cipher)throws IOException
    {
        if(Cipher != null)
        {
            return Base64Decode.decode(Cipher);
        }
        return null;
    }
    
    /**
     * Returns null for a null path or a missing file, which the Read methods turn into false. The
     * buffer is sized from file.length() and filled by a single read call.
     */
    private byte [] ReadByteFile(String FilePath)throws IOException
    {
        byte [] FileByte;
        if(FilePath != null)    
        {
            File file = new File(FilePath);
            if(file.exists())
            {
                FileInputStream FileIn = new FileInputStream(FilePath);
                FileByte = new byte[(int)file.length()];
                FileIn.read(FileByte);
                FileIn.close(); FileIn = null;   
                
                return FileByte;
            }          
        }
        return null;
    }
    
    
}
