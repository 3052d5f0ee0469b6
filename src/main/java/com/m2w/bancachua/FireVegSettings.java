/*
 * Saves and restores three static flags through FileStorage under one key, as three bare booleans.
 * readFrom must read them in exactly the order writeTo writes them, or the values shift between
 * fields. Because the fields are static, every instance reads and writes the same settings.
 */
package com.m2w.bancachua;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.m2w.game.FileStorage;
import com.m2w.game.Serializer;

public final class FireVegSettings implements Serializer
{
	public static boolean enabled = true;
	public static boolean effectsMuted = false;
	public static boolean musicMuted = false;

	public void load()
	{
		// load fills the static fields through readFrom; what happens when nothing has been saved
		// yet is decided by FileStorage.
		FileStorage.load("FireVeg1", this);
	}

	@Override
	public void readFrom(ObjectInputStream s) throws IOException
	{
		enabled = s.readBoolean();
		effectsMuted = s.readBoolean();
		musicMuted = s.readBoolean();
	}

	@Override
	public void writeTo(ObjectOutputStream s) throws IOException
	{
		s.writeBoolean(enabled);
		s.writeBoolean(effectsMuted);
		s.writeBoolean(musicMuted);
	}

	public void save()
	{
		FileStorage.save("FireVeg1", this);
	}

}
