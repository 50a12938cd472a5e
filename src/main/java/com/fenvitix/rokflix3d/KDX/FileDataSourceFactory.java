/*
 * Supplies a progressive media source with file reads: every createDataSource call returns the
 * same FileDataSource it was given, never a new one.
 */
package com.fenvitix.rokflix3d.KDX;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

/**
 * {@link DataSource.Factory} bound to a {@link FileDataSource}.
 */
class FileDataSourceFactory implements DataSource.Factory {
    /**
     * Held but not read by this class.
     */
    final KDXPlayer player;
    final FileDataSource fileDataSource;

    static {
        __scpClassInit();
    }

    FileDataSourceFactory(KDXPlayer player, FileDataSource fileDataSource) {
        this.player = player;
        this.fileDataSource = fileDataSource;
    }

    static void __scpClassInit() {
    }

    /** Returns the one FileDataSource. */
    @Override
    public DataSource createDataSource() {
        return fileDataSource;
    }
}
