package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Buffered line reader whose readLine filters lines by three settings chosen through its setters:
 * trimming, dropping blank lines and dropping lines that start with a prefix. It also carries a
 * Charset that callers can read back; the wrapped Reader does the actual decoding.
 */
public class CommentSkippingReader extends BufferedReader
{
	@NotNull
	private final Charset charset;
	private boolean trimLines;
	private boolean skipBlank;
	private String skipPrefix;

	public CommentSkippingReader(Reader in, @NotNull Charset charset)
	{
		super(in);
		this.charset = charset;
	}

	@Override
	@Nullable
	public String readLine() throws IOException
	{
		String line;
		while (true)
		{
			// The loop runs until a line passes the filters or the stream ends, so a file holding
			// only skipped lines returns null on the first call.
			line = super.readLine();
			if (line == null)
			{
				return null;
			}

			if (this.trimLines)
			{
				line = line.trim();
			}

			// Blankness and the prefix are tested after any trimming. With trimming on, a line of
			// spaces counts as blank and an indented prefixed line is skipped. A null prefix skips
			// nothing.
			if ((!this.skipBlank || line.length() != 0) && (this.skipPrefix == null || !line.startsWith(this.skipPrefix)))
			{
				return line;
			}
		}
	}

	@NotNull
	public Charset getCharset()
	{
		return this.charset;
	}

	public void setTrimLines(boolean trimLines)
	{
		this.trimLines = trimLines;
	}

	public void setSkipBlank(boolean skipBlank)
	{
		this.skipBlank = skipBlank;
	}

	public void setSkipPrefix(String skipPrefix)
	{
		this.skipPrefix = skipPrefix;
	}
}
