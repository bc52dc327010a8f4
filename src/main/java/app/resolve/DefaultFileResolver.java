package app.resolve;

import loaders.FileResolver;

import platform.AppExecutors;

import files.FileHandle;

public class DefaultFileResolver implements FileResolver {
    @Override
    public FileHandle resolve(String path) {
        // Delegates to the shared AppExecutors resolver; this class holds no state of its own.
        return AppExecutors.resolver.resolve(path);
    }
}
