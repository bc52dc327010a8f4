/*
 * A FileHandle that forwards its operations to another handle but hands out decoded bytes. read
 * wraps the delegate's stream in DecryptingInputStream, and FileHandle's own readers such as
 * readString and readBytes open their stream through read, so they decode too. Constructing one
 * also runs IntegrityChecker.verifyIntegrity. sibling is redirected to TextureCache lookups
 * instead of the delegate's directory.
 */
package app.resource;

import com.badlogic.gdx.Files;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedFileHandle extends FileHandle {
    FileHandle delegate;

    public WrappedFileHandle(FileHandle delegate2) {
        this.delegate = delegate2;
        IntegrityChecker.verifyIntegrity();
    }

    @Override
    public OutputStream write(boolean append) {
        // Writes go to the delegate unchanged, so data written through the wrapper is not encoded.
        return this.delegate.write(append);
    }

    @Override
    public void write(InputStream input, boolean append) {
        this.delegate.write(input, append);
    }

    @Override
    public FileHandle child(String name) {
        return this.delegate.child(name);
    }

    @Override
    public void copyTo(FileHandle dest) {
        this.delegate.copyTo(dest);
    }

    @Override
    public boolean equals(Object obj) {
        return this.delegate.equals(obj);
    }

    @Override
    public boolean exists() {
        return this.delegate.exists();
    }

    @Override
    public String extension() {
        return this.delegate.extension();
    }

    @Override
    public File file() {
        return this.delegate.file();
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public boolean isDirectory() {
        return this.delegate.isDirectory();
    }

    @Override
    public long length() {
        return this.delegate.length();
    }

    @Override
    public FileHandle[] list() {
        return this.delegate.list();
    }

    @Override
    public void mkdirs() {
        this.delegate.mkdirs();
    }

    @Override
    public String name() {
        return this.delegate.name();
    }

    @Override
    public String nameWithoutExtension() {
        return this.delegate.nameWithoutExtension();
    }

    @Override
    public FileHandle parent() {
        return this.delegate.parent();
    }

    @Override
    public String path() {
        return this.delegate.path();
    }

    @Override
    public String pathWithoutExtension() {
        return this.delegate.pathWithoutExtension();
    }

    @Override
    public InputStream read() {
        // Each call returns a new decoding stream over a new delegate stream with its key position
        // at zero, so decoding begins at the file's first byte.
        return new DecryptingInputStream(this.delegate.read());
    }

    @Override
    public String toString() {
        return this.delegate.toString();
    }

    @Override
    public FileHandle sibling(String name) {
        try {
            // .properties paths longer than 32 chars map to "values/strings" plus the rest after char 32
            String prefix = "values/strings";
            // Only .properties names longer than 32 characters are rewritten: a 32-character name
            // followed by "_zh.properties" becomes "values/strings_zh.properties". Shorter or
            // other names pass through unchanged.
            if (!name.endsWith(".properties") || name.length() <= 32) {
                prefix = name;
            } else {
                prefix += name.substring(32);
            }

            // The name is looked up through TextureCache as given, not relative to this file; if
            // that throws, the trace is printed and the delegate's sibling is returned.
            return TextureCache.getFileHandle(prefix);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.delegate.sibling(name);
    }

    @Override
    public Files.FileType type() {
        return this.delegate.type();
    }

}
