/*
 * Stores and restores single objects with Java serialization, one object per file, inside the
 * directory that BaseDirContext.getFilesDir returns. Instance methods take a bare file name,
 * resolve it against that directory and delegate to the static File and InputStream overloads,
 * which do the stream work. Read and write failures are logged and swallowed, so load returns null
 * and save returns normally instead of throwing. The suffix methods list the directory, keep names
 * ending in the suffix, and delete or load every match.
 */
package com.obsatro.business.commons.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericSerializableDao<TYPE extends Serializable> {

    private static final String LOG_TAG = GenericSerializableDao.class.getName();
    private BaseDirContext context;

    public GenericSerializableDao(BaseDirContext context) {
        this.context = context;
    }

    /**
     * The cast is unchecked, so a file holding a different class fails only later, where the
     * caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public TYPE load(String filename) {
        return (TYPE) load(new File(context.getFilesDir(), filename));
    }

    /**
     * This opens the file and hands the stream to the InputStream overload. A missing or
     * unreadable file yields null.
     */
    @SuppressWarnings("unchecked")
    public static <TYPE> TYPE load(File file) {
        Log.d(LOG_TAG, "Loading data from '" + file + "'...");
        TYPE result = null;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            result = (TYPE) load(fileInputStream);
            if (result != null) {
                Log.d(LOG_TAG, "Loaded object of class: " + result.getClass().getName());
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "Unable to load '" + file + "'", e);
        } finally {
            QuietClose.silently(fileInputStream);
        }

        return result;
    }

    /**
     * Both the object stream and the given stream are closed in every case, so callers must not
     * reuse inputStream afterwards. Any exception, such as a corrupt header or an unknown class,
     * gives null.
     */
    @SuppressWarnings("unchecked")
    public static <TYPE> TYPE load(InputStream inputStream) {
        Log.d(LOG_TAG, "Loading data from input stream...");
        TYPE result = null;

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            result = (TYPE) objectInputStream.readObject();
            Log.d(LOG_TAG, "Loaded object of class: " + result.getClass().getName());
        } catch (Exception e) {
            Log.w(LOG_TAG, "Unable to load from input stream.", e);
        } finally {
            QuietClose.silently(objectInputStream, inputStream);
        }

        return result;
    }

    public void delete(String filename) {
        context.deleteFile(filename);
    }

    public void deleteAll(final String suffix) {
        File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
            public boolean accept(File file, String filename) {
                boolean result = filename.endsWith(suffix);
                return result;
            }
        });
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                context.deleteFile(files[i].getName());
            }
        }
    }

    /**
     * Files are loaded in listFiles order, which is unspecified. A file that fails to load adds a
     * null entry instead of being skipped, and a null listing gives an empty list.
     */
    public List<TYPE> loadAll(final String suffix) {
        File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
            public boolean accept(File file, String filename) {
                boolean result = filename.endsWith(suffix);
                return result;
            }
        });

        List<TYPE> result = new ArrayList<TYPE>();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                result.add(load(files[i].getName()));
            }
        }
        return result;
    }

    public void save(TYPE object, String filename) {
        save(object, new File(context.getFilesDir(), filename));
    }

    /**
     * Being static, this accepts any Serializable. The target file is created or overwritten.
     */
    public static void save(Serializable object, File file) {
        Log.d(LOG_TAG, "saving data of type '" + object.getClass().getName() + "' to file '" + file + "'");
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (Exception e) {
            Log.e(LOG_TAG, "unable to save data of type '" + object.getClass().getName() + "'", e);
        } finally {
            QuietClose.silently(objectOutputStream, fileOutputStream);
        }
        Log.d(LOG_TAG, "saved data of type '" + object.getClass().getName() + "'");
    }

}
