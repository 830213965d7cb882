/*
 * Copies everything written to System.out into a buffer while still printing it to the real
 * stream, so tests can read back the engine's lines. start installs the splitting stream and
 * empties the buffer, and lines then picks out the lines that carry the engine prefix.
 */
package com.callalin.mv;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: keeps the lines the engine stand-in prints through System.out, and still prints them.
 */
public final class EngineLog
{
	private static final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	private static PrintStream original;

	private EngineLog()
	{
	}

	/** Starts a new capture; earlier lines are forgotten. */
	public static synchronized void start()
	{
		// The splitting stream is installed only once, because a second install would wrap it and
		// store each byte twice.
		if ( original == null )
		{
			original = System.out;
			final PrintStream tee = new PrintStream( captured, true );
			System.setOut( new PrintStream( new java.io.OutputStream()
			{
				@Override
				public void write( int b )
				{
					original.write( b );
					tee.write( b );
				}

				@Override
				public void write( byte[] b, int off, int len )
				{
					original.write( b, off, len );
					tee.write( b, off, len );
				}
			}, true ) );
		}
		captured.reset();
	}

	/** The engine lines since start(), without the "[engine] " prefix. */
	public static synchronized List<String> lines()
	{
		List<String> result = new ArrayList<String>();
		for ( String line : Arrays.asList( captured.toString().split( "\n" ) ) )
			if ( line.startsWith( "[engine] " ) )
				result.add( line.substring( 9 ).trim() );
		return result;
	}
}
