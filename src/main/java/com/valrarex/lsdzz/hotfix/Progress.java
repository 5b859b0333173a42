/*
 * Mutable holder for a transfer's state: error and finish flags, byte totals and file counts, all
 * starting false or zero.
 */
package com.valrarex.lsdzz.hotfix;

public class Progress {
    public boolean error;
    public boolean finish;
    public long totalSize;
    public long finishSize;
    public int totalFile;
    public int finishFile;

    public Progress() {
        error = false;
        finish = false;
        totalSize = 0;
        finishSize = 0;
        totalFile = 0;
        finishFile = 0;
    }
}
