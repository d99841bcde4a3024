/*
 * Names for the block cipher mode part of an RSA transformation.
 */
package com.fs.crypto;

public enum CipherMode
{
    None,
    ECB;
}
