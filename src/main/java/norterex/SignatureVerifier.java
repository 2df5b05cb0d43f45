package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Verifies signed key=value property files, either plain or packed in a zip archive. load tries
 * archive entries first and then the raw bytes. verifyStream buffers the input and reads a
 * "Format=" header to choose the format version, the charset and a second digest.
 * parseSignatureFile then feeds the lines other than the signature entry into the digests while
 * collecting properties and either a signature entry or an encoded key block. The signature is
 * transformed with the verifier's key pair and compared with a digest, either directly or through
 * a derived-key chain when the derived properties are present. A static cache shared by all
 * instances memoises the transformed signatures.
 */
public final class SignatureVerifier
{
	private final SignatureValue key;
	private final SignatureValue otherKey;
	/**
	 * When true, verification needs the trailing encoded key block, which is checked against the
	 * second digest or through the derived chain. When false, a signature entry checked against
	 * the first digest is required.
	 */
	private final boolean dualFormat;
	/**
	 * Read and written only inside cachedSignature, under the map's own lock.
	 */
	private static final Map keyCache = new HashMap();

	public static String signatureKey()
	{
		return "Signature";
	}

	public static String keyMarker()
	{
		// the "Key" part of the class name
		return "java.awt.event.KeyEvent".substring(15, 18);
	}

	public static byte[] truncateDigest(MessageDigest digest, int length)
	{
		byte[] raw = new byte[length];
		byte[] d = digest.digest();

		// At most length bytes are copied. A longer digest is cut short, and a shorter one leaves
		// trailing zero bytes.
		for (int i = 0; i < Math.min(raw.length, d.length); ++i)
		{
			raw[i] = d[i];
		}

		// clear the sign bit and set the next one
		raw[0] = (byte) (raw[0] & 127);
		// With the top bit clear and the next bit set, the first byte is nonzero and positive, so
		// converting through BigInteger in checkDigest keeps all length bytes.
		raw[0] = (byte) (raw[0] | 64);
		return raw;
	}

	public static byte[] digestToBytes(MessageDigest digest, int formatVersion)
	{
		// Versions up to 2 use the 16-byte truncated form. Later versions use the whole digest
		// read as an unsigned integer, whose byte array gains a leading zero when the top bit is
		// set.
		return formatVersion <= 2 ? truncateDigest(digest, 16) : (new BigInteger(1, digest.digest())).toByteArray();
	}

	public static MessageDigest newDigest() throws SignatureException
	{
		try
		{
			// builds the algorithm name "SHA"
			return MessageDigest.getInstance("byte".substring(0, 3).replace('b', 'S').replace('y', 'H').replace('t', 'A'));
		} catch (NoSuchAlgorithmException e)
		{
			throw new SignatureException(e);
		}
	}

	public static CommentSkippingReader openSignatureReader(InputStream stream) throws IOException
	{
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		// The whole stream is read into memory so the header can be checked before the decoding is
		// chosen.
		copyStream(stream, bytesOut);
		byte[] bytes = bytesOut.toByteArray();
		// Decoding uses ISO-8859-1 for version 1 and UTF-8 otherwise. The reader's reported
		// charset, which is used for digesting, is Cp1252 up to version 2 and UTF-8 above. A
		// version 2 file is therefore decoded as UTF-8 but digested as Cp1252.
		return createReader(bytes, detectCharsetName(bytes), detectCharset(bytes));
	}

	public static CommentSkippingReader createReader(byte[] bytes, String charsetName, @NotNull Charset charset)
	{
		try
		{
			CommentSkippingReader reader = new CommentSkippingReader(new InputStreamReader(new ByteArrayInputStream(bytes), charsetName), charset);
			// Lines starting with "#" and blank lines are dropped, and every line is trimmed
			// before parsing, so none of these reach the digests.
			reader.setSkipPrefix("#");
			reader.setSkipBlank(true);
			reader.setTrimLines(true);
			return reader;
		} catch (UnsupportedEncodingException e)
		{
			throw new UncheckedException(e);
		}
	}

	public static String detectCharsetName(byte[] bytes)
	{
		return detectFormatVersion(bytes) == 1 ? "ISO-8859-1" : "UTF-8";
	}

	public static void updateDigest(String value, MessageDigest digest, Charset charset)
	{
		byte[] bytes = value.getBytes(charset);
		digest.update(bytes);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buffer = new byte[65536];

			// The loop stops at end of stream and also on a zero-length read. The output is
			// flushed even when reading fails.
			for (int len = in.read(buffer); len > 0; len = in.read(buffer))
			{
				out.write(buffer, 0, len);
			}
		} finally
		{
			out.flush();
		}

	}

	public static SignedProperties parseSignatureFile(InputStream in, boolean dualFormat, MessageDigest digest, MessageDigest digest2) throws SignatureException
	{
		SignedProperties props = new SignedProperties();
		String keyKey = signatureKey();
		String keyKey2 = keyMarker();
		SignatureValue signature = null;
		StringBuilder key2Builder = new StringBuilder();

		try
		{
			CommentSkippingReader reader = openSignatureReader(in);
			Charset inputCharset = reader.getCharset();

			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				// indexOf returns the first match, so only the first separator splits key from
				// value, and a value may contain more.
				int eq = line.indexOf(61);
				if (eq < 0)
				{
					// consecutive full-width lines make up the encoded public key
					if (line.length() != 80)
					{
						// A line of any other length restarts the block, as does a key=value line,
						// so only the last unbroken run of 80-character lines counts.
						key2Builder = new StringBuilder();
					} else
					{
						key2Builder.append(line);
					}
					// Lines without a separator update only the first digest; key=value lines
					// update both.
					updateDigest(line, digest, inputCharset);
				} else
				{
					key2Builder = new StringBuilder();
					String key = line.substring(0, eq);
					String value = line.substring(eq + 1);
					if (key.equals(keyKey) || key.equals(keyKey2))
					{
						// The signature entry is set aside and never digested. If several appear,
						// the last one wins.
						signature = SignatureValue.parse(value);
					} else
					{
						updateDigest(line, digest, inputCharset);
						updateDigest(line, digest2, inputCharset);
						props.put(key, value);
					}
				}
			}
		} catch (IOException e)
		{
			throw new SignatureException(e);
		}

		// The key block is used only in dual format and only when the file ends with one.
		// Otherwise a signature entry is mandatory, and in dual format a missing block fails even
		// when a signature entry exists.
		if (dualFormat && key2Builder.length() > 0)
		{
			String keyData = StringUtil.padLeft(key2Builder.toString(), "0", false, true);

			try
			{
				props.setPublicKey(SignatureValue.parseEncoded(keyData));
			} catch (IOException e)
			{
				// An unparsable key block is reported as a mismatch, and the IOException is
				// dropped.
				throw new SignatureMismatchException();
			}
		} else
		{
			if (dualFormat || signature == null)
			{
				throw new SignatureMismatchException();
			}

			props.setSignature(signature);
		}

		return props;
	}

	public static MessageDigest chooseDigest(byte[] bytes) throws SignatureException
	{
		// Versions up to 2, which includes files with no header, use newDigest; newer versions use
		// SHA-512.
		if (detectFormatVersion(bytes) <= 2)
		{
			return newDigest();
		} else
		{
			try
			{
				return MessageDigest.getInstance("SHA-512");
			} catch (NoSuchAlgorithmException e)
			{
				throw new SignatureException(e);
			}
		}
	}

	// reads the digit after a leading "Format=" header, defaulting to 1
	public static int detectFormatVersion(byte[] bytes)
	{
		// At least eight bytes are needed, so a file containing only "Format=" counts as version
		// 1.
		if (bytes.length < 8)
		{
			return 1;
		} else
		{
			String format = new String(bytes, 0, 7, StandardCharsets.UTF_8);
			// Subtracting 48 turns an ASCII digit into its value, so "Format=3" gives 3. A
			// non-digit gives some other integer rather than an error.
			return !format.equals("Format=") ? 1 : bytes[7] - 48;
		}
	}

	public SignatureVerifier(@NotNull SignatureValue key, @NotNull SignatureValue otherKey, boolean dualFormat)
	{
		this.key = key;
		this.otherKey = otherKey;
		this.dualFormat = dualFormat;
	}

	public LicenseResult load(LicenseSource source) throws IOException, SignatureException
	{
		try
		{
			try (ZipInputStream zipIn = new ZipInputStream(source.open()))
			{
				for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry())
				{
					String name = entry.getName();
					int dot = name.lastIndexOf('/');
					// An entry is tried when its last '/' is at index 1 or lower, such as a
					// top-level name or "a/x", but not "ab/x". The first entry that verifies is
					// returned, and a failure moves on to the next.
					if (dot <= 1)
					{
						try
						{
							return this.verifyRaw(new SingleEntryStream(zipIn));
						} catch (SignatureException e)
						{
							// not a valid entry, try the next one
						}
					}
				}
			}
		} catch (IOException e)
		{
			// not readable as an archive, fall back to the plain content
		}

		// Reached when no entry verifies or the archive cannot be read. source.open is called a
		// second time for the plain content, and errors from this attempt go to the caller.
		try (InputStream in = source.open())
		{
			return this.verifyRaw(in);
		}
	}

	public SignedProperties verifyStream(InputStream in) throws SignatureException
	{
		byte[] bytes;
		try
		{
			bytes = StreamUtil.readAll(in);
		} catch (IOException e)
		{
			throw new SignatureException(e);
		}

		// digest always comes from newDigest, while digest2 follows the format version.
		// parseSignatureFile updates both in a single pass.
		MessageDigest digest = newDigest();
		MessageDigest digest2 = chooseDigest(bytes);
		SignedProperties props = parseSignatureFile(new ByteArrayInputStream(bytes), this.dualFormat, digest, digest2);
		String signature = props.getString("DerivedMasterSignature");
		String shaModulus = props.getString("DerivedPublic");
		String modulus = props.getString("DerivedModulus");
		// The derived chain runs only in dual format with all three derived properties present;
		// otherwise the direct checks below apply.
		if (this.dualFormat && signature != null && shaModulus != null && modulus != null)
		{
			try
			{
				// Step one: the master signature, transformed with this verifier's keys, must
				// equal the SHA-512 of the derived modulus bytes.
				SignatureValue shaModulusValue = SignatureValue.apply(SignatureValue.parse(signature), new KeyPair(this.key, this.otherKey));
				SignatureValue publicValue = SignatureValue.parse(shaModulus);
				SignatureValue modulusValue = SignatureValue.parse(modulus);
				MessageDigest digestFinal = MessageDigest.getInstance("SHA-512");
				byte[] modulusDigest = digestFinal.digest(modulusValue.toBytes());
				if (!Objects.equals(shaModulusValue, SignatureValue.of(new BigInteger(1, modulusDigest))))
				{
					throw new SignatureException();
				}

				// Step two: the file's encoded key, transformed with the derived modulus and
				// public value, must equal the second digest read as an unsigned integer.
				SignatureValue fileSignature = props.getPublicKey();
				SignatureValue hashValue = SignatureValue.of(new BigInteger(1, digest2.digest()));
				if (!Objects.equals(SignatureValue.apply(fileSignature, new KeyPair(modulusValue, publicValue)), hashValue))
				{
					throw new SignatureException();
				}
			} catch (IOException | NoSuchAlgorithmException e)
			{
				throw new SignatureException(e);
			}

			return props;
		} else
		{
			int version = detectFormatVersion(bytes);
			SignatureValue key2 = props.getPublicKey();
			SignatureValue signature2 = props.getSignature();
			// In dual format the encoded key is checked against digest2; otherwise the signature
			// entry is checked against the first digest. version decides how checkDigest shapes
			// the digest bytes.
			if (this.dualFormat && key2 != null)
			{
				checkDigest(cachedSignature(key2, this.key, this.otherKey), digest2, version);
			} else
			{
				if (this.dualFormat || signature2 == null)
				{
					throw new SignatureMismatchException();
				}

				checkDigest(cachedSignature(signature2, this.key, this.otherKey), digest, version);
			}

			return props;
		}
	}

	private LicenseResult verifyRaw(InputStream realIn) throws SignatureException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream(32768);
		TeeInputStream teeIn = new TeeInputStream(realIn, out);
		// The tee copies every byte that is read into out, so the result carries the exact input
		// bytes alongside the parsed properties.
		SignedProperties props = this.verifyStream(teeIn);
		return new LicenseResult(props, out.toByteArray());
	}

	private static void checkDigest(SignatureValue signature, MessageDigest verify, int formatVersion) throws SignatureMismatchException
	{
		byte[] signatureBytes = signature.toBytes();
		byte[] digestBytes = digestToBytes(verify, formatVersion);

		if (signatureBytes.length == 0 || digestBytes.length == 0)
		{
			throw new SignatureMismatchException();
		}

		// Both sides go through BigInteger so leading zero bytes make no difference; for example,
		// bytes 00 41 and 41 compare equal.
		byte[] expected = new BigInteger(1, digestBytes).toByteArray();
		byte[] actual = new BigInteger(1, signatureBytes).toByteArray();
		if (!MessageDigest.isEqual(expected, actual))
		{
			throw new SignatureMismatchException();
		}

	}

	private static Charset detectCharset(byte[] bytes)
	{
		// This charset is used when hashing lines, not when decoding them.
		return detectFormatVersion(bytes) <= 2 ? Charset.forName("Cp1252") : StandardCharsets.UTF_8;
	}

	@NotNull
	private static SignatureValue cachedSignature(SignatureValue signature, SignatureValue key1, SignatureValue key2)
	{
		// Lookup, transform and insert all run while holding the cache lock, so these calls are
		// serialised across all verifiers.
		synchronized (keyCache)
		{
			CacheKey key = new CacheKey(signature, key1, key2);
			SignatureValue recryptedSignature = (SignatureValue) keyCache.get(key);
			if (recryptedSignature == null)
			{
				recryptedSignature = SignatureValue.apply(signature, new KeyPair(key1, key2));
				keyCache.put(key, recryptedSignature);
			}

			return recryptedSignature;
		}
	}
}
