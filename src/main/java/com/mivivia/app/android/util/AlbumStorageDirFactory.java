/*
 * Abstract base whose subclasses map an album name to the directory File that holds that album.
 */
package com.mivivia.app.android.util;

import java.io.File;

public abstract class AlbumStorageDirFactory {

	public abstract File getAlbumStorageDir(String albumName);
}
