/*
 * Hashes file content as a typed blob. The digest gets a header of the blob type prefix, byte 32,
 * the base-10 digits of the length and a zero byte, then the content bytes. readContent sends a
 * source through consumeReader, which picks raw, text-filtered or keyword-stripped bytes from the
 * source's filter settings and passes the stream to computeDigest. hashSource hashes a reader's
 * bytes without any filtering. The digest and buffer fields are shared by every call, so one
 * instance can hash only one stream at a time.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the object id of a file's content.
 */
class ContentHasher {

	private static final Logger2 log = LogFactory.getLogger("norterex.status.index");

	private final Repository2 helper;
	/**
	 * Reset at the start of each computeDigest call, so no state carries over from one hash to the
	 * next.
	 */
	private final MessageDigest digest;
	/**
	 * Used first for the length digits of the header, then reused for the chunks read from the
	 * stream.
	 */
	private final byte[] buffer;
	/**
	 * When true, content whose source gives no filter mode is still filtered; a FALSE mode still
	 * turns filtering off.
	 */
	private final boolean alwaysFilter;

	private static final byte[] prefix = Repository2.getBlobType();
	/**
	 * Indexed by each base-10 digit of the length in computeDigest.
	 */
	private static final byte[] digits = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57};

	public ContentHasher(Repository2 helper, boolean alwaysFilter) {
		super();

		this.helper = helper;
		this.digest = Repository2.createDigest();
		this.buffer = new byte[8092];
		this.alwaysFilter = alwaysFilter;
	}

	/**
	 * <p>
	 * Getter for the field <code>alwaysFilter</code>.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isAlwaysFilter() {
		return alwaysFilter;
	}

	/**
	 * Returns null when the source yields no reader, or when the stream length differs from the
	 * length the reader reported.
	 */
	@Nullable
	public IdSource readContent(@NotNull ContentSource source, @NotNull IdSource toCheck, @NotNull ContentContext context, @Nullable Logger2 debug) throws IOException, GitException {
		return (IdSource) consumeReader(source, toCheck, context, (inputStream, len) -> {
			return computeDigest(inputStream, len, context);
		}, debug);
	}

	/**
	 * The length is taken from the reader before reading, so it must match the bytes the reader
	 * yields or the result is null.
	 */
	@Nullable
	public IdSource hashSource(@NotNull ContentReader source, @NotNull ContentContext context) throws IOException, GitException {
		long contentLength = source.getLength();
		return (IdSource) source.read(StreamCallbacks.wrap((StreamAction<IdSource>) (inputStream) -> {
			return computeDigest(inputStream, contentLength, context);
		}));
	}

	/**
	 * Returns whatever consumer returns, or null when the source has no reader. Filtering applies
	 * when the filter mode is set and is not FALSE, when the mode is null but alwaysFilter is on,
	 * or whenever needsFilter is true. When toCheck is given and that stored blob holds a byte 13,
	 * content whose mode is not TRUE is left without text filtering.
	 */
	@Nullable
	Object consumeReader(@NotNull ContentSource source, @Nullable IdSource toCheck, @NotNull ContentContext context, @NotNull ContentConsumer consumer, @Nullable Logger2 debug) throws IOException, GitException {
		FilterFlag filter = source.getFilterMode();
		boolean needsFilter = source.needsFilter();
		ContentReader reader = source.createReader(debug);
		if (reader == null) {
			log.debug("No more reader for " + source);
			return null;
		} else if ((filter != null || this.alwaysFilter) && filter != FilterFlag.FALSE || needsFilter) {
			boolean isText = filter == FilterFlag.TRUE;
			long contentLength = reader.getLength();
			// Content up to 65536 bytes, and any content that needs keyword stripping, is read
			// into memory whole; larger content is streamed. Example: length 70000 with
			// needsFilter false takes the streaming branch.
			if (contentLength <= 65536L || needsFilter) {
				ByteBuffer buffer = (ByteBuffer) reader.read(StreamCallbacks.wrap((stream) -> {
					return Repository2.readFully(stream, (int) contentLength);
				}));
				byte[] array = buffer.array();
				int len = buffer.limit();
				// TRUE mode always filters; otherwise only non-binary content whose toCheck blob,
				// when given, has no byte 13 goes through the text filter.
				if (isText || !Repository2.isBinary(array, len) && (toCheck == null || !containsCr(toCheck, context))) {
					// readBuffer rereads the array through TextFilterInputStream, and the new
					// limit becomes the length passed on.
					buffer = readBuffer(array, len);
					array = buffer.array();
					len = buffer.limit();
				}
				// Keyword stripping runs after text filtering, on the bytes that filter produced.
				if (needsFilter) {
					array = stripKeywords(array, len);
					len = array.length;
				}
				// The final array length is passed, so the length in computeDigest's header
				// matches the bytes actually streamed.
				return consumer.consume(new ByteArrayInputStream(array, 0, len), (long) len);
			} else {
				// isBinary reads the reader once on its own, and the same reader is read again
				// below for the consumer.
				if (isText || !isBinary(reader) && (toCheck == null || !containsCr(toCheck, context))) {
					reader = new StreamContent(reader);
				}

				// The length is taken after wrapping, from the reader the consumer actually reads.
				long streamLength = reader.getLength();
				return ((ContentReader) reader).read(StreamCallbacks.wrap((inputStream) -> {
					return consumer.consume(inputStream, streamLength);
				}));
			}
		} else {
			// No filtering: bytes reach the consumer exactly as the reader yields them.
			long contentLength = reader.getLength();
			return reader.read(StreamCallbacks.wrap((inpStream) -> { return consumer.consume(inpStream, contentLength); }));
		}
	}

	/**
	 * Returns null when the stream yields a byte count other than len. Cancellation is checked
	 * after each non-empty chunk and throws CancelledException.
	 */
	@Nullable
	public IdSource computeDigest(InputStream inputStream, long len, ContentContext context) throws IOException, CancelledException {
		this.digest.reset();
		this.digest.update(prefix);
		this.digest.update((byte) 32);
		long val = len;
		if (val == 0L) {
			this.digest.update((byte) 48);
		} else {
			// Digits are written backwards from the end of the buffer, least significant first, so
			// the bytes from offset onward run most significant first. Example: len 305 puts
			// digits[5] at 8091, digits[0] at 8090 and digits[3] at 8089, and 3 bytes from offset
			// 8089 are hashed.
			int offset = this.buffer.length;

			do {
				try {
					this.buffer[--offset] = digits[(int) (val % 10L)];
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new InternalException(len + " " + val + " " + offset);
				}
				val /= 10L;
			} while (val > 0L);

			this.digest.update(this.buffer, offset, this.buffer.length - offset);
		}

		this.digest.update((byte) 0);

		// After the header val is 0 in both branches, so from here it counts the content bytes
		// read.
		int size;
		do {
			size = inputStream.read(this.buffer);
			if (size <= 0) {
				// A count that differs from the length already in the header gives null rather
				// than an id.
				if (val != len) {
					return null;
				}

				return ObjectIds.fromBytes(digest.digest());
			}

			this.digest.update(this.buffer, 0, size);
			val += size;
		} while (!context.isCancelled());

		throw new CancelledException();
	}

	/**
	 * Reads the reader's stream once only to classify it.
	 */
	private boolean isBinary(@NotNull ContentReader reader) throws GitException {
		return (Boolean) reader.read((stream) -> {
			return Repository2.isBinary(stream);
		});
	}

	private ByteBuffer readBuffer(byte[] array, int len) {
		return Repository2.readFully(this.wrapStream(new ByteArrayInputStream(array)), len);
	}

	/**
	 * Copies the first len bytes. Whenever the last three copied bytes are 36, 73, 100, it jumps
	 * to the next byte 36 and writes only that byte, dropping everything in between. Example: 36
	 * 73 100 58 32 120 36 becomes 36 73 100 36. If no later 36 exists, the rest is copied
	 * unchanged.
	 */
	private byte[] stripKeywords(byte[] array, int len) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		for (int i = 0; i < len; ++i) {
			result.write(array[i]);
			if (i >= 2 && array[i - 2] == 36 && array[i - 1] == 73 && array[i] == 100) {
				int j;
				for (j = i; j < array.length && array[j] != 36; ++j) {
				}

				if (j != array.length) {
					result.write(36);
					i = j;
				}
			}
		}

		return result.toByteArray();
	}

	/**
	 * Reads the stored blob toCheck through helper and stops at the first byte 13. Cancellation is
	 * checked once before the scan; a cancelled context makes the callback return null, which
	 * becomes a CancelledException.
	 */
	private boolean containsCr(IdSource toCheck, ContentContext context) throws GitException {
		Boolean check = (Boolean) Repository2.readBlob(this.helper, toCheck, StreamCallbacks.wrap((stream) -> {
			if (context.isCancelled()) {
				return null;
			} else {
				for (int i = stream.read(); i != -1; i = stream.read()) {
					if (i == 13) {
						return true;
					}
				}

				return false;
			}
		}));
		if (check == null) {
			throw new CancelledException();
		} else {
			return check;
		}
	}

	/**
	 * Wraps a stream in the text filter used for content chosen as text.
	 */
	private InputStream wrapStream(InputStream stream) {
		return new TextFilterInputStream(stream);
	}
}
