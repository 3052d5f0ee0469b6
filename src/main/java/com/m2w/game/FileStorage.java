/*
 * Reads and writes a Serializer's state through Java object streams over files in the app's
 * private storage, which it reaches through MainActivity.getInstance(). load reports success as a
 * boolean, while save returns nothing and only logs failures.
 */
package com.m2w.game;

import android.content.Context;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class FileStorage {
    /**
     * Returns true only when readFrom finishes and both streams close without error. A missing
     * file or any read error is logged and gives false.
     */
    public static boolean load(String string, Serializer serializer) {
        try {
            InputStream inputStream = MainActivity.getInstance().openFileInput(string);
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            serializer.readFrom(objectInputStream);
            objectInputStream.close();
            inputStream.close();
            return true;
        } catch (Exception exception) {
            Logger.log("Error loading file:");
            Logger.log(exception.toString());
            return false;
        }
    }

    public static void save(String string, Serializer serializer) {
        try {
            // MODE_PRIVATE replaces any existing file of that name.
            OutputStream outputStream = MainActivity.getInstance().openFileOutput(string, Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream  = new ObjectOutputStream(outputStream);
            serializer.writeTo(objectOutputStream);
            // Flushing pushes buffered object data into the file before the underlying stream is
            // closed.
            objectOutputStream.flush();
            outputStream.close();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.log("Error saving file:");
            Logger.log(exception.getMessage());
            return;
        }
    }
}
