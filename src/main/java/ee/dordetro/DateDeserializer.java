/*
 * Turns a JSON value into a java.util.Date by reading it as a string in four-digit-year, month,
 * day form; Gson uses it for every Date field once it is registered as a type adapter.
 */
package ee.dordetro;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deserializes dates from JSON inputs.
 *
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /*
     * (non-Javadoc)
     * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
     */
    @Override
    public Date deserialize(final JsonElement element, final Type typeofT,
            final JsonDeserializationContext context) throws JsonParseException {
        final String date = element.getAsString();
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state while
        // parsing.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.parse(date);
        } catch (final ParseException e) {
            // A malformed string leaves the field null instead of failing the whole JSON parse.
            System.err.println("Cannot parse date");
            return null;
        }
    }
}
