/*
 * Names for the padding part of an RSA transformation string.
 */
package com.fs.crypto;

public enum Padding
{
    NoPadding,
    PKCS1Padding;
}
