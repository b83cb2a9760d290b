package cc.cybenia.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * The REST services' body converter. Reads a body as text (in the charset of its Content-Type,
 * UTF-8 by default): String answers get the text as it is, byte[] the raw bytes, every other type
 * (entities, arrays of them, Map) is read from the text as JSON with Gson, by field name; an empty
 * body reads as null. Writes a String as text/plain and any other object as Gson JSON.
 */
public class DefaultHttpMessageConverter extends AbstractHttpMessageConverter<Object> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson = new Gson();

    public DefaultHttpMessageConverter() {
        super(MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return true;
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        byte[] bytes = readAll(inputMessage.getBody());
        if (clazz == byte[].class)
            return bytes;
        String text = new String(bytes, charset(inputMessage.getHeaders().getContentType()));
        if (clazz == String.class)
            return text;
        if (text.trim().length() == 0)
            return null;
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            return gson.fromJson(reader, clazz);
        } catch (JsonParseException e) {
            throw new HttpMessageNotReadableException("Could not read JSON as " + clazz.getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    protected void writeInternal(Object o, HttpOutputMessage outputMessage) throws IOException {
        String text = o instanceof String ? (String) o : gson.toJson(o);
        outputMessage.getBody().write(text.getBytes(charset(outputMessage.getHeaders().getContentType())));
    }

    @Override
    protected MediaType getDefaultContentType(Object o) {
        return o instanceof String ? new MediaType("text", "plain", UTF_8) : new MediaType("application", "json", UTF_8);
    }

    private static Charset charset(MediaType type) {
        return type != null && type.getCharSet() != null ? type.getCharSet() : UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
