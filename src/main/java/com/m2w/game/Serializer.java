/*
 * Lets FileStorage save and restore an object's state through object streams, so readFrom must
 * read back what writeTo wrote.
 */
package com.m2w.game;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface Serializer {
    void readFrom(ObjectInputStream arg0) throws IOException, ClassNotFoundException;

    void writeTo(ObjectOutputStream arg0) throws IOException;
}
