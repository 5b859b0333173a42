package com.valrarex.lsdzz.hotfix;

/**
 * Result of a version check: flag asks for a forced update, netError tells that the version file
 * could not be read.
 */
public class CheckRes {
    public boolean flag;
    public boolean netError;
}
