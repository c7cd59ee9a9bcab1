/*
 * Stores byte arrays on disk, one file per key, named by the MD5 hex of the key's UTF-8 bytes.
 * read treats a file older than the given age as missing and deletes it. write goes through a
 * temporary file and a rename. Both methods lock on the instance, so a read never overlaps a write
 * on the same cache. I/O failures are logged, and the read returns null or the write is dropped.
 */
package com.draradex.shttp.cache;

import com.draradex.shttp.log.ExceptionLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One file per cache key in a directory; a file's age is its last-modified time.
 */
public class DiskCache {

    private final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The bytes stored under key, or null when there are none or they are older than
     * cacheTimeSeconds (-1: they never expire).
     */
    public synchronized byte[] read(String key, long cacheTimeSeconds) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        // Any negative cacheTimeSeconds disables expiry. For example, with 60 seconds and a file
        // modified 61000 ms ago, 61000 > 60000, so the file is deleted and null returned; at
        // exactly 60000 ms it is still read.
        if (cacheTimeSeconds >= 0
                && System.currentTimeMillis() - file.lastModified() > cacheTimeSeconds * 1000) {
            file.delete();
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The whole file is read into one array.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Stores bytes under key, replacing what was there.
     */
    public synchronized void write(String key, byte[] bytes) {
        // The directory is created on the first write.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            ExceptionLogger.log(new IOException("cannot create " + directory));
            return;
        }
        File file = fileFor(key);
        // The bytes go to a sibling ".tmp" file first, so the key's file is only ever replaced by
        // a completely written one.
        File temp = new File(directory, file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(bytes);
        } catch (IOException e) {
            ExceptionLogger.log(e);
            temp.delete();
            return;
        }
        // If the rename fails, the temporary file is removed and whatever the key's file held
        // stays as it was.
        if (!temp.renameTo(file)) {
            ExceptionLogger.log(new IOException("cannot replace " + file));
            temp.delete();
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            // Signum 1 reads the digest as a positive number, and %032x pads it to 32 digits. A
            // digest starting with zero bytes still gives a name of the same length.
            return new File(directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
