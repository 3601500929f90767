package com.obsatro.business.commons.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Interface for file manipulation.
 *
 */
public interface BaseDirContext {

    /**
     * Returns the directory holding the files.
     *
     * @return File
     */
    File getFilesDir();

    /**
     * Opens a file for reading.
     *
     * @param name File name
     * @return FileInputStream
     * @throws FileNotFoundException
     */
    FileInputStream openFileInput(String name) throws FileNotFoundException;

    /**
     * Opens a file for writing.
     *
     * @param name File name
     * @param mode File open mode
     * @return FileOutputStream
     * @throws FileNotFoundException
     */
    FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

    /**
     * Deletes a file.
     *
     * @param name File name
     * @return boolean true if delete was successful
     */
    boolean deleteFile(String name);
}
