/*
 * Builds a ZIP archive in memory, where each entry holds one object serialized as pretty-printed
 * UTF-8 JSON, and hands out the finished bytes.
 */
package lanvarex.ptrac.expimp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lanvarex.lib.misc.deser.GsonFactory;

class SrBackupFile implements AutoCloseable {

    SrBackupFile() {
    }

    @Override
    public void close() throws IOException {
        if (!_isClosed) {
            _zipStream.close();
        }

        _isClosed = true;
    }

    void addJson(final Object obj, final String fileName) throws IOException {
        String json = GsonFactory.getGsonPrettyPrint().toJson(obj);

        ZipEntry entry = new ZipEntry(fileName);
        _zipStream.putNextEntry(entry);
        byte[] bytes = json.getBytes(Charset.forName("UTF-8"));
        _zipStream.write(bytes);

        _zipStream.closeEntry();
    }

    /**
     * Closes the ZIP stream first so the archive is complete in the byte buffer. No entries can be
     * added after this call.
     */
    byte[] getBinaryData() throws IOException {
        close();
        return _out.toByteArray();
    }

    private boolean _isClosed = false;
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();
    /**
     * Declared after _out because field initializers run in textual order and this stream wraps
     * that buffer.
     */
    private final ZipOutputStream _zipStream = new ZipOutputStream(_out);
}
